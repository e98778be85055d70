/*
 * Writes the "header", "data" and optional "pagination" members for one data entry, leaving the
 * surrounding braces to callers. A label provider supplies the columns as components. The header
 * lists each component with its head JSON, and data becomes an array with one object per record,
 * mapping each component id to the string value that component produces for that record.
 * Collections, paginated lists and BasePagination are iterated, a single string or other object
 * becomes a one-row array, and null becomes an empty one. Each component is created through
 * ComponentsFactory with the charsets from params and closed right after its single use.
 * Pagination follows the data only when the data is a Pagination.
 */
package net.velnetix.results.json;

import com.opensymphony.xwork2.ActionInvocation;

import java.io.Writer;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.velnetix.actions.BaseAction;
import net.velnetix.build.components.Component;
import net.velnetix.build.components.ComponentsFactory;
import net.velnetix.build.mapping.MapDLPComponent;
import net.velnetix.build.mapping.MapDesign;
import net.velnetix.build.mapping.MapDesignAction;
import net.velnetix.build.mapping.MapDesignLabelProvider;
import net.velnetix.domain.BasePagination;
import net.velnetix.domain.PaginatedList;
import net.velnetix.domain.Pagination;
import net.velnetix.util.UtilBase;

public class BuildSingleJSON2 {
    /**
     * The order matters: the data and pagination members each start with a comma, so the header
     * must be written first. Without a provider, the output is always "header":{},"data":[] plus
     * any pagination.
     */
    public static void build(Writer writer, ActionInvocation invocation,
                             MapDesign mapDesign,
                             MapDesignAction mapDesignAction,
                             MapDesignLabelProvider mapDesignLabelProvider,
                             Object data, boolean ajax, Map params)
            throws Exception {
        if (mapDesignLabelProvider == null) {
            buildHeader(writer, invocation, mapDesign, mapDesignAction,
                    data, params);
            buildRecord(writer, invocation, mapDesign, mapDesignAction,
                    data, params);
            buildPagination(writer, invocation, data, ajax);
        } else {
            buildHeader(writer, invocation, mapDesign, mapDesignAction,
                    mapDesignLabelProvider, params);
            buildRecord(writer, invocation, data, mapDesign, mapDesignAction,
                    mapDesignLabelProvider, params);
            buildPagination(writer, invocation, data, ajax);
        }
    }

    /**
     * Produces "header":{"id":"p1","name":"N","children":{"c1":{"value":"v",...},"c2":{...}}},
     * where id, name and value are written as given, without jsonFilter.
     */
    protected static void buildHeader(Writer writer, ActionInvocation invocation, MapDesign mapDesign, MapDesignAction mapDesignAction,
                                      MapDesignLabelProvider mapDesignLabelProvider, Map params)
            throws Exception {
        MapDLPComponent dlpComponent;
        Iterator it1;
        writer.write("\"header\":{");
        writer.write(new StringBuffer("\"id\":\"").append(
                mapDesignLabelProvider.getId()).append("\"").toString());
        writer.write(new StringBuffer(",\"name\":\"").append(
                mapDesignLabelProvider.getName()).append("\"").toString());
        writer.write(",\"children\":{");
        int i = 0;
        // Children are keyed by component id in the order of getComponents().values(), and i
        // places commas only between them.
        it1 = mapDesignLabelProvider.getComponents().values().iterator();
        while (it1.hasNext()) {
            dlpComponent = (MapDLPComponent) it1.next();
            // A fresh component is made per column and closed as soon as its head JSON is taken,
            // before that text is written.
            Component component = ComponentsFactory.getComponent(dlpComponent, (String) params.get("fromCharset"),
                    (String) params.get("toCharset"));
            if (i > 0) {
                writer.write(",");
            }
            writer.write(new StringBuffer("\"").append(component.getId())
                    .append("\":{").toString());
            String headJSON = component.getHeadJSON(invocation, mapDesign,
                    mapDesignLabelProvider);

            component.close();

            // headJSON is a fragment of members without braces. Blank fragments are skipped so
            // that no dangling comma follows "value" and a member with nothing to show stays {}.
            if (dlpComponent.getValue() != null) {
                writer.write(new StringBuffer("\"value\":\"").append(
                        dlpComponent.getValue()).append("\"").toString());

                if (headJSON.trim().length() > 0) {
                    writer.write(new StringBuffer(",").append(headJSON)
                            .toString());
                }
            } else {
                if (headJSON.trim().length() > 0) {
                    writer.write(headJSON);
                }
            }
            writer.write("}");
            i++;
        }
        // Closes "children" and then "header".
        writer.write("}");
        writer.write("}");
        writer.flush();
    }

    /**
     * Used when there is no label provider: the header is a constant empty object, and data and
     * params are not read.
     */
    protected static void buildHeader(Writer writer,
                                      ActionInvocation invocation,
                                      MapDesign mapDesign,
                                      MapDesignAction mapDesignAction,
                                      Object data, Map params) throws Exception {
        writer.write("\"header\":{}");
    }

    /**
     * PaginatedList is tested before Collection, so such a list is read through getDataList.
     * BasePagination is tested after Collection, so one that is also a Collection is iterated
     * directly by procCollection.
     */
    protected static void buildRecord(Writer writer,
                                      ActionInvocation invocation, Object data,
                                      MapDesign mapDesign,
                                      MapDesignAction mapDesignAction,
                                      MapDesignLabelProvider mapDesignLabelProvider, Map params)
            throws Exception {
        writer.write(",\"data\":");
        HashMap componentsMap = new HashMap();

        if (data != null) {
            if (data instanceof PaginatedList) {
                procPaginatedList(writer, invocation, mapDesign,
                        mapDesignAction, mapDesignLabelProvider,
                        componentsMap, (PaginatedList) data, params);
            } else if (data instanceof Collection) {
                procCollection(writer, invocation, mapDesign, mapDesignAction,
                        mapDesignLabelProvider, componentsMap,
                        (Collection) data, params);
            } else if (data instanceof BasePagination) {
                procBasePagination(writer, invocation, mapDesign,
                        mapDesignAction, mapDesignLabelProvider,
                        componentsMap, (BasePagination) data, params);
            } else if (data instanceof String) {
                procString(writer, invocation, mapDesign, mapDesignAction,
                        mapDesignLabelProvider, componentsMap,
                        (String) data, params);
            } else {
                procObject(writer, invocation, mapDesign, mapDesignAction,
                        mapDesignLabelProvider, componentsMap, data, params);
            }
        } else {
            procNull(writer, invocation, mapDesign, mapDesignAction,
                    mapDesignLabelProvider, componentsMap, params);
        }
        writer.flush();
    }

    /**
     * Without a provider there are no columns, so data is written as an empty array whatever it
     * holds.
     */
    protected static void buildRecord(Writer writer,
                                      ActionInvocation invocation,
                                      MapDesign mapDesign,
                                      MapDesignAction mapDesignAction,
                                      Object data, Map params) throws Exception {
        writer.write(",\"data\":[]");
        writer.flush();
    }

    /**
     * Writes nothing unless data is a Pagination. The member begins with a comma, so a member must
     * already precede it.
     */
    public static void buildPagination(Writer writer,
                                       ActionInvocation invocation,
                                       Object data, boolean ajax)
            throws Exception {
        Object action = invocation.getAction();

        BaseAction actionBase = (BaseAction) action;
        BaseAction.getRequest().getRequestURI();

        BaseAction actionBase2 = (BaseAction) action;
        BaseAction.getRequest().getQueryString();
        if (data != null && data instanceof Pagination) {
            Pagination pg = (Pagination) data;
            int pageIndex = pg.getPageIndex();
            int pageSize = pg.getPageSize();
            int totalPages = pg.getTotalPages();
            int totalRecords = pg.getTotalRecords();
            int currentPageSize = pg.getCurrentPageSize();
            boolean isNextPageAvailable = pg.isNextPageAvailable();
            boolean isPreviousPageAvailable = pg.isPreviousPageAvailable();

            writer.write(",\"pagination\":{");
            // visitId is read from the action's store through String.valueOf, so a null store
            // value is written as "null" in quotes; the other fields are bare numbers and
            // booleans. A Pagination reporting 2, 20, 5, 93, 20, true, true gives
            // ,"pagination":{"visitId":"v1","pageIndex":2,"pageSize":20,"totalPages":5,"totalRecords":93,"currentPageSize":20,"isNextPageAvailable":true,"isPreviousPageAvailable":true}.
            writer.write(new StringBuffer("\"visitId\":\"").append(
                    String.valueOf(((BaseAction) action).getValueFromStore("visitId"))).append("\"").toString());
            writer.write(new StringBuffer(",\"pageIndex\":").append(pageIndex)
                    .toString());
            writer.write(new StringBuffer(",\"pageSize\":").append(pageSize)
                    .toString());
            writer.write(new StringBuffer(",\"totalPages\":").append(totalPages)
                    .toString());
            writer.write(new StringBuffer(",\"totalRecords\":").append(
                    totalRecords).toString());
            writer.write(new StringBuffer(",\"currentPageSize\":").append(
                    currentPageSize).toString());
            writer.write(new StringBuffer(",\"isNextPageAvailable\":").append(
                    isNextPageAvailable ? "true" : "false").toString());
            writer.write(new StringBuffer(",\"isPreviousPageAvailable\":")
                    .append(isPreviousPageAvailable ? "true" : "false")
                    .toString());
            writer.write("}");
            writer.flush();
        }

    }

    /**
     * The columns are read once into objs and reused for every row, so all rows share one column
     * order, taken like the header's from getComponents().values(). An empty collection gives [].
     */
    protected static void procCollection(Writer writer,
                                         ActionInvocation invocation,
                                         MapDesign mapDesign,
                                         MapDesignAction mapDesignAction,
                                         MapDesignLabelProvider mapDesignLabelProvider,
                                         HashMap componentsMap, Collection data,
                                         Map params)
            throws Exception {
        Iterator it = data.iterator();
        writer.write("[");
        int i = 0;
        Object[] objs = mapDesignLabelProvider.getComponents().values()
                .toArray();
        while (it.hasNext()) {
            if (i > 0) {
                writer.write(",");
            }
            buildComponentValue(writer, invocation, mapDesign,
                    mapDesignLabelProvider, componentsMap, it.next(), objs, params);
            writer.flush();
            i++;
        }
        writer.write("]");
        writer.flush();
    }

    /**
     * Uses the same row loop as procCollection, over getDataList(); the paging figures are written
     * separately by buildPagination.
     */
    protected static void procPaginatedList(Writer writer,
                                            ActionInvocation invocation,
                                            MapDesign mapDesign,
                                            MapDesignAction mapDesignAction,
                                            MapDesignLabelProvider mapDesignLabelProvider,
                                            HashMap componentsMap,
                                            PaginatedList data, Map params) throws Exception {
        Iterator it = data.getDataList().iterator();
        writer.write("[");
        int i = 0;
        Object[] objs = mapDesignLabelProvider.getComponents().values()
                .toArray();
        while (it.hasNext()) {
            if (i > 0) {
                writer.write(",");
            }
            buildComponentValue(writer, invocation, mapDesign,
                    mapDesignLabelProvider, componentsMap, it.next(), objs, params);
            writer.flush();
            i++;
        }
        writer.write("]");
        writer.flush();
    }

    /**
     * Same as procPaginatedList, but for BasePagination; only its data list is rendered here.
     */
    protected static void procBasePagination(Writer writer,
                                             ActionInvocation invocation,
                                             MapDesign mapDesign,
                                             MapDesignAction mapDesignAction,
                                             MapDesignLabelProvider mapDesignLabelProvider,
                                             HashMap componentsMap,
                                             BasePagination data, Map params) throws Exception {
        Iterator it = data.getDataList().iterator();
        writer.write("[");
        int i = 0;
        Object[] objs = mapDesignLabelProvider.getComponents().values()
                .toArray();
        while (it.hasNext()) {
            if (i > 0) {
                writer.write(",");
            }
            buildComponentValue(writer, invocation, mapDesign,
                    mapDesignLabelProvider, componentsMap, it.next(), objs, params);
            writer.flush();
            i++;
        }
        writer.write("]");
        writer.flush();
    }

    /**
     * The string is wrapped in a map under the key "string" and passed as the single record,
     * giving an array with exactly one object.
     */
    protected static void procString(Writer writer,
                                     ActionInvocation invocation,
                                     MapDesign mapDesign,
                                     MapDesignAction mapDesignAction,
                                     MapDesignLabelProvider mapDesignLabelProvider,
                                     HashMap componentsMap, String data, Map params)
            throws Exception {
        Map map = new HashMap();
        map.put("string", data);
        writer.write("[");
        buildComponentValue(writer, invocation, mapDesign,
                mapDesignLabelProvider, componentsMap, map, null, params);
        writer.write("]");
        writer.flush();
    }

    /**
     * Any other non-null value is rendered as one record in a one-element array, with the columns
     * looked up inside buildComponentValue.
     */
    protected static void procObject(Writer writer,
                                     ActionInvocation invocation,
                                     MapDesign mapDesign,
                                     MapDesignAction mapDesignAction,
                                     MapDesignLabelProvider mapDesignLabelProvider,
                                     HashMap componentsMap, Object data, Map params)
            throws Exception {
        writer.write("[");
        buildComponentValue(writer, invocation, mapDesign,
                mapDesignLabelProvider, componentsMap, data, null, params);
        writer.write("]");
        writer.flush();
    }

    /**
     * Null data yields an empty array, so "data" is always written as an array.
     */
    protected static void procNull(Writer writer, ActionInvocation invocation,
                                   MapDesign mapDesign,
                                   MapDesignAction mapDesignAction,
                                   MapDesignLabelProvider mapDesignLabelProvider,
                                   HashMap componentsMap, Map params) throws Exception {
        writer.write("[");
        writer.write("]");
        writer.flush();
    }

    /**
     * Writes one record as {"id":"value",...}. Ids are written as given, while values pass through
     * jsonFilter and are always quoted. A null objs makes this method read the columns itself, and
     * with no components the record is {}. For example, columns c1 and c2 producing a and b give
     * {"c1":"a","c2":"b"}.
     */
    protected static void buildComponentValue(Writer writer,
                                              ActionInvocation invocation,
                                              MapDesign mapDesign,
                                              MapDesignLabelProvider mapDesignLabelProvider,
                                              Map componentsMap, Object data, Object[] objs, Map params)
            throws Exception {
        if (objs == null) {
            objs = mapDesignLabelProvider.getComponents().values().toArray();
        }
        writer.write("{");
        Component component;
        for (int i = 0; i < objs.length; i++) {
            if (i > 0) {
                writer.write(",");
            }
            MapDLPComponent dlpComponent = (MapDLPComponent) objs[i];
            // Each column of each record gets its own component from the factory, which is closed
            // after its value is written, so a list of 100 rows with 3 columns creates 300
            // components.
            component = ComponentsFactory.getComponent(dlpComponent, (String) params.get("fromCharset"),
                    (String) params.get("toCharset"));
            writer.write(new StringBuffer("\"").append(component.getId())
                    .toString());
            writer.write(new StringBuffer("\":\"").append(
                    UtilBase.jsonFilter(component.getValueString(invocation,
                            mapDesign, mapDesignLabelProvider, data))).append(
                    "\"").toString());
            component.close();
            writer.flush();
        }
        writer.write("}");
        writer.flush();
    }
}
