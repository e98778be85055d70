/*
 * Writes small .dm design files into a temporary src folder, loads them through CacheDesigns, and
 * looks up their parts through the static MapDesigns finders. setUp points BuildBase at a
 * buildCode.properties whose rootPath is the temporary folder, and clears CacheDesigns' root path
 * before writing the designs. The user design imports base.dm, so a reference of the form base.x
 * resolves across files. Later tests check the import order, the charset settings, schema
 * validation and what the finders return for unknown names.
 */
package net.velnetix.build.mapping;

import java.io.File;
import java.util.Iterator;

import junit.framework.TestCase;
import net.velnetix.build.buildcodes.BuildBase;
import net.velnetix.util.io.UtilFile;

/**
 * Design files load through CacheDesigns and MapDesigns finds their parts.
 */
public class CacheDesignsTest extends TestCase {

	/**
	 * Holds buildCode.properties and a src folder with the design files.
	 */
	private File root;

	protected void setUp() throws Exception {
		root = new File(System.getProperty("java.io.tmpdir"), "designs" + System.nanoTime());
		UtilFile.writeFile("rootPath=" + root.getAbsolutePath().replace('\\', '/') + "\n"
				+ "defaultActionPackagePath=net.example.actions\n", new File(root, "buildCode.properties").getPath(), true);
		// setConfigFactory(null) runs here and again in tearDown, around the setResource call that
		// names this test's properties file.
		BuildBase.setConfigFactory(null);
		BuildBase.setResource(new File(root, "buildCode.properties").getPath());
		CacheDesigns.setRootPath("");
		// base.dm holds what user.dm pulls in through its import: the sex static list and the
		// shared label provider that form extends. In that list, the second row gives its text as
		// element content rather than as an attribute.
		writeDesign("base.dm", "<designMap namespace=\"base\">"
				+ "<staticList><list id=\"sex\"><row value=\"1\" text=\"male\"/><row value=\"2\">female</row></list></staticList>"
				+ "<labelProviders><labelProvider id=\"shared\" name=\"sharedForm\"><input id=\"code\" javaName=\"code\"/></labelProvider></labelProviders>"
				+ "</designMap>");
		// user.dm has every section the lookups below read: charset, import, pojo, a dao with
		// params, exceptions and return, service, ejb, bean, label providers, and an action whose
		// data refers to both the bean and the label provider.
		writeDesign("user.dm", "<designMap namespace=\"user\" strutsPath=\"/user\">"
				+ "<charset from=\"UTF-8\" to=\"ISO-8859-1\" contentType=\"text/html;charset=UTF-8\"/>"
				+ "<import resource=\"base.dm\"/>"
				+ "<description>users</description>"
				+ "<pojos><pojo id=\"user\" class=\"User\" dataset=\"T_USER\"><property name=\"id\" column=\"ID\" isPrimaryKey=\"true\"/><property name=\"name\" column=\"NAME\"/></pojo></pojos>"
				+ "<daos><dao id=\"userDao\" class=\"UserDao\" dataset=\"T_USER\"><method id=\"list\" methodName=\"list\">"
				+ "<params><param name=\"u\" type=\"User\"/></params><exceptions><exception type=\"DaoException\"/></exceptions><return type=\"List\"/></method></dao></daos>"
				+ "<services><service id=\"userService\" class=\"UserService\"><description>svc</description><method id=\"find\" methodName=\"find\" ref=\"userDao.list\"><return type=\"List\"/></method></service></services>"
				+ "<ejbs><ejb id=\"userEjb\"><method id=\"find\"/></ejb></ejbs>"
				+ "<contentProviders><bean id=\"userBean\" class=\"UserBean\"><method id=\"all\" methodName=\"all\"/></bean></contentProviders>"
				+ "<labelProviders><labelProvider id=\"form\" extends=\"base.shared\"><description>form</description>"
				+ "<input id=\"name\" javaName=\"name\" label=\"Name\"/>"
				+ "<select id=\"sex\" htmlType=\"select\" contentProvider=\"base.sex\"><option value=\"1\">male</option></select></labelProvider></labelProviders>"
				+ "<action id=\"userAction\" class=\"UserAction\" path=\"/user\"><method id=\"list\" methodName=\"list\">"
				+ "<data id=\"rows\"><contentProvider ref=\"userBean.all\" store=\"rows\"/><labelProvider ref=\"form\" refStore=\"rows\"/></data>"
				+ "<params><param name=\"page\"/></params></method></action>"
				+ "</designMap>");
	}

	protected void tearDown() throws Exception {
		UtilFile.delete(root.getPath());
		BuildBase.setConfigFactory(null);
	}

	private void writeDesign(String name, String xml) throws Exception {
		UtilFile.writeFile("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml, new File(root, "src/" + name).getPath(), true);
	}

	public void testLoadAndLookUp() throws Exception {
		MapDesigns designs = CacheDesigns.loadSingleMapDesigns("user.dm");
		// loadSingleMapDesigns returns the same object that getMapDesigns hands back afterwards.
		assertSame(designs, CacheDesigns.getMapDesigns());
		MapDesign user = MapDesigns.getDesign("user");
		assertEquals("users", user.getDescription());
		assertEquals("/user", user.getStrutsPath());
		// The design names only UserAction, and the lookup uses the package from
		// defaultActionPackagePath in the properties.
		assertSame(user, MapDesigns.getDesignByActionClass("net.example.actions.UserAction"));

		assertTrue(MapDesigns.getPojo(user, "user").getProperties().hasNext());
		// The first property returned is id, the one marked as primary key.
		assertTrue(((MapDesignPojoProperty) MapDesigns.getPojo("user", "user").getProperties().next()).isPrimaryKey());
		// A DAO method is referenced as daoId.methodId within the design.
		MapDesignDaoMethod list = MapDesigns.getDaoMethod(user, "userDao.list");
		assertEquals("List", list.getReturn().getType());
		assertTrue(list.hasParameters() && list.hasExceptions());
		// getService also accepts the form namespace.service.method and yields the service, whose
		// description is svc.
		assertEquals("svc", MapDesigns.getService(user, "user.userService.find").getDescription());
		assertEquals("userDao.list", MapDesigns.getServiceMethod(user, "userService.find").getRef());
		assertNotNull(MapDesigns.getEjb(user, "userEjb.find"));
		assertEquals("all", MapDesigns.getBeanMethod(user, "userBean.all").getMethodName());

		MapDesignLabelProvider form = MapDesigns.getLabelProvider(user, "form");
		assertSame(user, form.getMapDesign());
		assertEquals("base.shared", form.getExtends());
		// The components come back in the order the design declares them, name before sex.
		Iterator components = form.getComponents().values().iterator();
		assertEquals("name", ((MapDLPComponent) components.next()).getId());
		MapDLPComponent sex = (MapDLPComponent) components.next();
		assertEquals("select", sex.getComponentName());
		// a component dropped without close() still goes back to the pool
		net.velnetix.build.components.ComponentsFactory.getComponent(sex, "UTF-8", "UTF-8").destroy();
		assertEquals("1", ((MapDLPCOption) sex.getOptions().next()).getValue());
		// base.shared, prefixed with the imported design's namespace, resolves to the label
		// provider in base.dm.
		assertEquals("sharedForm", MapDesigns.getLabelProvider(user, "base.shared").getName());
		// Index 1 is the second row, whose text came from element content. Each row is a Map keyed
		// by text.
		assertEquals("female", ((java.util.Map) MapDesigns.getStaticList(user, "base.sex").getDataList().get(1)).get("text"));

		MapDesignActionMethod method = user.getAction().getMethod("list");
		MapDesignActionMData data = (MapDesignActionMData) method.getDatas().next();
		assertTrue(data.hasBean());
		assertEquals("rows", ((MapDesignActionMDBean) data.getBeans().next()).getStore());
		// The data's page is the label provider entry that carries refStore rows.
		assertTrue(data.getPage().hasRefStore());
		assertEquals("page", ((MapDesignParam) method.getParameters().next()).getName());
	}

	public void testImportIsReadFirst() throws Exception {
		// Both files use one namespace: the design read last is the one kept.
		writeDesign("inner.dm", "<designMap namespace=\"dup\"><description>inner</description></designMap>");
		writeDesign("outer.dm", "<designMap namespace=\"dup\"><import resource=\"inner.dm\"/><description>outer</description></designMap>");
		// outer.dm reads inner.dm through its import before its own content, so inner is
		// registered first and outer then replaces it.
		CacheDesigns.loadSingleMapDesigns("outer.dm");
		assertEquals("outer", MapDesigns.getDesign("dup").getDescription());
	}

	public void testCharsetReachesStaticGetters() throws Exception {
		CacheDesigns.loadSingleMapDesigns("user.dm");
		assertEquals("UTF-8", MapDesignCharset.getDbFrom());
		assertEquals("ISO-8859-1", MapDesignCharset.getDbTo());
		assertEquals("text/html;charset=UTF-8", MapDesigns.getMapCharset().getContentType());
		// Example: é is two bytes in UTF-8, and those bytes read as ISO-8859-1 give two
		// characters. That pair is what convert must return for the from and to charsets set
		// above.
		assertEquals(new String("é".getBytes("UTF-8"), "ISO-8859-1"), MapDesignCharset.convert("é"));
	}

	public void testValidateRefusesUnknownSection() throws Exception {
		// Both designs set validate=true. good.dm passes, while bad.dm contains an element the
		// schema does not allow.
		writeDesign("bad.dm", "<designMap namespace=\"bad\" validate=\"true\"><unknown/></designMap>");
		writeDesign("good.dm", "<designMap namespace=\"good\" validate=\"true\"><description>ok</description></designMap>");
		// good.dm is loaded first, so the failure below follows a validating load that succeeded.
		CacheDesigns.loadSingleMapDesigns("good.dm");
		assertEquals("ok", MapDesigns.getDesign("good").getDescription());
		try {
			CacheDesigns.loadSingleMapDesigns("bad.dm");
			fail("schema should refuse <unknown>");
		} catch (Exception expected) {
		}
	}

	public void testUnknownReferenceGivesNull() throws Exception {
		CacheDesigns.loadSingleMapDesigns("user.dm");
		MapDesign user = MapDesigns.getDesign("user");
		// Each finder returns null for an unknown dao, label provider, list or namespace instead
		// of throwing.
		assertNull(MapDesigns.getDaoMethod(user, "noDao.list"));
		assertNull(MapDesigns.getLabelProvider(user, "nowhere.form"));
		assertNull(MapDesigns.getStaticList(user, "none"));
		assertNull(MapDesigns.getPojo("nowhere", "user"));
	}
}
