/*
 * Base for the chart types. It holds titles, orientation, display flags, key arrays and their
 * formatting settings, and it turns either a double matrix or a collection of records into numbers
 * and axis keys. Callers get a subclass from getDefaultInstance, set its options, build the row
 * and column keys, call setDataset, and then call getChartByBytes. That method asks the subclass's
 * createChart for a chart and encodes it as an image. Record values are read by property code
 * through UtilBase.getValue, and keys can be reformatted as dates or numbers according to the row
 * and column type settings.
 */
package net.velnetix.util;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Iterator;

import javax.imageio.ImageIO;

import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.entity.StandardEntityCollection;
import org.jfree.chart.plot.PlotOrientation;

public abstract class Chart implements Serializable {
    /**
     * These are the type codes for getDefaultInstance, grouped by tens for each chart family.
     */
    public static final int LINE_CHART = 10;
    public static final int LINE_CHART_3D = 11;

    public static final int BAR_CHART = 20;
    public static final int BAR_CHART_3D = 21;

    public static final int PIE_CHART = 30;
    public static final int PIE_CHART_3D = 31;

    public static final int XY_CHART = 40;
    public static final int XYLINE_CHART = 41;
    public static final int XYBAR_CHART = 42;
    public static final int XYPIE_CHART = 43;
    public static final int XYAREA_CHART = 44;
    
    public static final int STACKEDBAR_CHART = 50;
    public static final int STACKEDBAR_CHART_3D = 51;

    public static final int AREA_CHART = 60;
    public static final int SPLITAREA_CHART = 70;

    public static final int TIMESERIES_CHART = 80;

    /**
     * Subclasses read these protected fields directly in createChart, and the setters below only
     * assign them.
     */
    protected String title = null;
    // X轴标题
    protected String dirTitle = null;
    // Y轴标题
    protected String dataTitle = null;
    // 纵向 or 横向
    protected PlotOrientation vertical = PlotOrientation.VERTICAL;
    // 是否显示图片
    protected boolean isShowPic = false;
    // 是否显示图片的工具说明
    protected boolean isTool = false;
    // 是否URL
    protected boolean isURL = false;
    
    // 是否纵向标题
    protected boolean verticalCategoryLabels = false;
    // skip the category labels to fit the available space
    protected boolean skipCategoryLabelsToFit = true;
    //back ground paint color
    protected Color backgroundPaint = Color.WHITE;
    //行标题
    protected Comparable[] rowKeys = null;
    //列标题
    protected Comparable[] columnKeys = null;
    //横坐标时间间隔（天）
    protected int timeDay = -1;
    //横坐标时间间隔（月）
    protected int timeMonth = -1;
    //横坐标时间间隔（年）
    protected int timeYear = -1;
    //列数据的类型[number,currency,petcent,date]
    protected String columnKeysType = null;
    //列数据的类型的格式
    protected String columnKeysFormat = null;

    //行数据的类型[number,currency,petcent,date]
    protected String rowKeysType = null;
    //行数据的类型的格式
    protected String rowKeysFormat = null;

    /**
     * 初始化Jfreechart
     *
     * @param type int
     * @return Chart
     */
    public static Chart getDefaultInstance(int type) {
        Chart chart = null;
        // Codes without a case here, such as the XY, stacked, area and split-area ones, leave
        // chart null, so the result can be null.
        switch (type) {
        case Chart.LINE_CHART:
            chart = new LineChart();
            break;
        case Chart.LINE_CHART_3D:
            chart = new LineChart3D();
            break;
        case Chart.BAR_CHART:
            chart = new BarChart();
            break;
        case Chart.BAR_CHART_3D:
            chart = new BarChart3D();
            break;
        case Chart.PIE_CHART:
            chart = new PieChart();
            break;
        case Chart.PIE_CHART_3D:
            chart = new PieChart3D();
            break;
        case Chart.TIMESERIES_CHART:
            chart = new TimeSeriesChart();
            break;
        }
        return chart;
    }

    /**
     * Y轴标题
     *
     * @param dataTitle String
     */
    public void setDataTitle(String dataTitle) {
        this.dataTitle = dataTitle;
    }

    /**
     * 横轴所表示内容，比如“项目”“时间”
     *
     * @param dirTitle String
     */
    public void setDirTitle(String dirTitle) {
        this.dirTitle = dirTitle;
    }

    /**
     * 是否显示图片
     *
     * @param isShowPic boolean
     */
    public void setIsShowPic(boolean isShowPic) {
        this.isShowPic = isShowPic;
    }

    /**
     * 是否显示图片的工具说明
     *
     * @param isTool boolean
     */
    public void setIsTool(boolean isTool) {
        this.isTool = isTool;
    }

    /**
     * 是否URL
     *
     * @param isURL boolean
     */
    public void setIsURL(boolean isURL) {
        this.isURL = isURL;
    }

    /**
     * 标题
     *
     * @param title String
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 纵向 or 横向
     *
     * @param vertical PlotOrientation
     */
    public void setVertical(PlotOrientation vertical) {
        this.vertical = vertical;
    }

    /**
     * 取得字节流
     *
     * @param type String
     * @param width int
     * @param height int
     * @return byte[]
     */
    public byte[] getChartByBytes(String type, int width, int height) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            JFreeChart jFreeChart = this.createChart();
            // A subclass returns null when setDataset found no rows, and this yields an empty
            // array rather than an image.
            if (jFreeChart == null)
                return new byte[0];
            // Rendering info collects the chart entities during drawing, while the returned bytes
            // come from the image alone.
            ChartRenderingInfo info = new ChartRenderingInfo(new
                    StandardEntityCollection());
            // without alpha, which the JPEG writer refuses
            BufferedImage chartBufferImage = jFreeChart.createBufferedImage(
                    width, height, BufferedImage.TYPE_INT_RGB, info);
            // type is an ImageIO format name such as png or jpeg. If no writer exists for it,
            // nothing is written and the array comes back empty.
            ImageIO.write(chartBufferImage, type, baos);
        } catch (Exception e) {
            // Any rendering or encoding failure is printed and reported as an empty array, so
            // callers see zero length rather than an exception.
            e.printStackTrace();
            return new byte[0];
        }
        return baos.toByteArray();
    }

    /**
     * 设置X轴标签方向
     *
     * @param verticalCategoryLabels boolean
     */
    public void setVerticalCategoryLabels(boolean verticalCategoryLabels) {
        this.verticalCategoryLabels = verticalCategoryLabels;
    }

    /**
     * 设置图形
     *
     * @param obj Object
     * @param columnCodes String[]
     * @throws Exception
     */
    public abstract void setDataset(Object obj, String[] columnCodes) throws
            Exception;

    /**
     * 创建图形
     *
     * @return JFreeChart
     */
    public abstract JFreeChart createChart();
    /**
     * 根据列把数据行转化成数组
     */
    public double[][] objToDouble(Object obj, String[] columnCodes) {
        // A ready matrix is returned as is and columnCodes is ignored, so the matrix must already
        // hold one row per row key.
        if (obj instanceof double[][]) {
            return (double[][]) obj;
        } else if (obj instanceof Collection) {
            Collection collection = (Collection) obj;
            // An empty collection gives null, which setDataset treats as no data.
            if (collection.size() <= 0)
                return null;
            // The matrix has one row per record and one column per code; for example, three
            // records and the codes {a, b} give a 3 by 2 matrix.
            double[][] data = new double[collection.size()][columnCodes.length];
            Iterator iterator = collection.iterator();
            int i = 0;
            // i tracks the output row and advances once per record, after all of that record's
            // columns are filled.
            while (iterator.hasNext()) {
                Object item = iterator.next();
                for (int col = 0; col < columnCodes.length; col++) {
                    Object value = UtilBase.getValue(
                            columnCodes[col], item);
                    // A null or blank value counts as 0. Any other text must parse as a double, or
                    // Double.parseDouble throws NumberFormatException out of this method.
                    if (value == null || 
                            value.toString().trim().length() == 0)
                        data[i][col] = Double.parseDouble("0");
                    else
                        data[i][col] = Double.parseDouble(value.toString().
                                trim());
                }
                i++;
            }
            return data;
        }
        // Any other input type, including null, gives null.
        return null;
    }

    /**
     * 二维数组的行列替换
     * @param doub double[][]
     * @return double[][]
     */
    public double[][] convertDouble(double[][] doub) {
        if (doub == null || doub.length <= 0)
            return doub;
        // 列数
        int dlength = doub[0].length;
        // The transpose takes the first row's length as the column count, so every row must be at
        // least that long. For example, a 2 by 3 input becomes 3 by 2, with data[x][i] =
        // doub[i][x].
        double[][] data = new double[dlength][doub.length];
        for (int i = 0; i < doub.length; i++) {
            for (int x = 0; x < dlength; x++) {
                data[x][i] = doub[i][x];
            }
        }
        return data;
    }

    /**
     * 横坐标不显示逐级与忽略
     * 
     * @param skipCategoryLabelsToFit
     *            boolean
     */
    public void setSkipCategoryLabelsToFit(boolean skipCategoryLabelsToFit) {
        this.skipCategoryLabelsToFit = skipCategoryLabelsToFit;
    }
    /**
     * 设置背景颜色，默认为白色
     * @param backgroundPaint Color
     */
    public void setBackgroundPaint(Color backgroundPaint) {
        this.backgroundPaint = backgroundPaint;
    }
    
    /**
     * 行标题
     */
    public void bulidRowKeys(Object obj, String rowCodes) {
        // Row keys must be built before setDataset, which pairs them with the data rows; type 0
        // selects the row formatting.
        rowKeys = getValues(obj, rowCodes, 0);
    }
    /**
     * 列标题
     */
    public void bulidColumnKeys(Object obj, String columnCodes) {
        // Type 1 selects the column formatting, which uses columnKeysType and columnKeysFormat.
        columnKeys = getValues(obj, columnCodes, 1);
    }
    
    @SuppressWarnings("unchecked")
    private Comparable[] getValues(Object obj, String codes, int type) {
        // A String array is used directly, with no formatting and no reading of codes.
        if (obj instanceof String[])
            return (String[]) obj;
        if (obj instanceof Collection) {
            Collection collection = (Collection) obj;
            // Keys are made one per record in iteration order, so key i lines up with data row i
            // when both come from the same collection. A record whose value is null gets an empty
            // string key.
            Comparable[] strs = new Comparable[collection.size()];
            Iterator iterator = collection.iterator();
            int i = 0;
            while (iterator.hasNext()) {
                Object item = iterator.next();
                // UtilBase.getValue reads the value named by codes from each record.
                Object value = UtilBase.getValue(
                        codes, item);
                if (value != null) {
                    if (type == 0)
                        strs[i] = getRowValue(value);
                    else
                        strs[i] = getColumnValue(value);
                }
                else
                    strs[i] = "";
                i++;
            }
            return strs;
        }
        // Any other input, including null, makes the target key array null.
        return null;
    }
    /**
     * 获取横坐标的值
     * 
     * @param obj
     *            Object
     * @return Comparable
     */
    private Comparable getRowValue(Object obj) {
        // The empty string remains the result when the type is date but the value is neither a
        // Timestamp nor a String.
        Comparable result = "";
        if (obj != null) {
            if (rowKeysType != null && rowKeysType.equals("date")) {
                if (obj instanceof Timestamp) {
                    result = UtilDate.dateToString((Timestamp) obj,
                            rowKeysFormat);
                } else if (obj instanceof String) {
                    // String dates are parsed with the fixed pattern yyyy-MM-dd before being
                    // reformatted with rowKeysFormat.
                    result = UtilDate.dateToString(UtilString.stringToDate(
                            (String) obj, "yyyy-MM-dd"), rowKeysFormat);
                }
            } else if (rowKeysType != null && rowKeysType.equals("number")) {
                // The number, currency and petcent types are formatted alike. Each casts the value
                // to Number, so a non-numeric value throws ClassCastException.
                result = UtilBase.numberToString((Number) obj, rowKeysFormat);
            } else if (rowKeysType != null && rowKeysType.equals("currency")) {
                result = UtilBase.numberToString((Number) obj, rowKeysFormat);
            } else if (rowKeysType != null && rowKeysType.equals("petcent")) {
                result = UtilBase.numberToString((Number) obj, rowKeysFormat);
            } else
                result = obj.toString();
        }
        return result;
    }

    
    /**
     * 获取列坐标的值
     * 
     * @param obj
     *            Object
     * @return Comparable
     */
    private Comparable getColumnValue(Object obj) {
        Comparable result = "";
        if (obj != null) {
            // This mirrors getRowValue but reads columnKeysType and columnKeysFormat instead.
            if (columnKeysType != null && columnKeysType.equals("date")) {
                if (obj instanceof Timestamp) {
                    result = UtilDate.dateToString((Timestamp) obj,
                            columnKeysFormat);
                } else if (obj instanceof String) {
                    result = UtilDate.dateToString(UtilString.stringToDate(
                            (String) obj, "yyyy-MM-dd"), columnKeysFormat);
                }
            } else if (columnKeysType != null &&
                       columnKeysType.equals("number")) {
                result = UtilBase.numberToString((Number) obj,
                        columnKeysFormat);
            } else if (columnKeysType != null &&
                       columnKeysType.equals("currency")) {
                result = UtilBase.numberToString((Number) obj,
                        columnKeysFormat);
            } else if (columnKeysType != null &&
                       columnKeysType.equals("petcent")) {
                result = UtilBase.numberToString((Number) obj,
                        columnKeysFormat);
            } else
                result = obj.toString();

        }
        return result;
    }
    /**
     * 横坐标对象
     * @return Object[]
     */
    public Object[] getRowKeys() {
        // This returns the field itself, and the bar charts use its length to size their outline
        // loop.
        return rowKeys;
    }
    /**
     * 纵坐标对象
     * @return Object[]
     */
    public Object[] getColumnKeys() {
        return columnKeys;
    }
    /**
     * 横坐标时间间隔（天）
     * @param timeDay int
     */
    public void setTimeDay(int timeDay) {
        this.timeDay = timeDay;
    }
    /**
     * 横坐标时间间隔（月）
     * @param timeMonth int
     */
    public void setTimeMonth(int timeMonth) {
        this.timeMonth = timeMonth;
    }
    /**
     * 横坐标时间间隔（年）
     * @param timeYear int
     */
    public void setTimeYear(int timeYear) {
        this.timeYear = timeYear;
    }
    /**
     * 设置列数据的类型的格式
     * @param columnKeysFormat String
     */
    public void setColumnKeysFormat(String columnKeysFormat) {
        this.columnKeysFormat = columnKeysFormat;
    }
    /**
     * 行数据的类型的格式
     * @param rowKeysFormat String
     */
    public void setRowKeysFormat(String rowKeysFormat) {
        this.rowKeysFormat = rowKeysFormat;
    }
    /**
     * 设置列数据的类型
     * @param columnKeysType String
     */
    public void setColumnKeysType(String columnKeysType) {
        // The matched types are date, number, currency and petcent, compared case-sensitively, and
        // any other value falls back to toString.
        this.columnKeysType = columnKeysType;
    }
    /**
     * 设置行数据的类型 
     * @param rowKeysType String
     */
    public void setRowKeysType(String rowKeysType) {
        this.rowKeysType = rowKeysType;
    }
}
