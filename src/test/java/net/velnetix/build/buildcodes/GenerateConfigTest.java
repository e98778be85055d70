/*
 * Runs the code generators on the example "sys" design and checks that the files they write are
 * accepted by their real consumers. Spring must build the beans from the compiled project classes,
 * a validating SAX parser must accept the Struts files, and iBATIS must load the SQL map. Some
 * tests run a generator twice to show that a shared base config gains its include only once.
 * Others first change the design in memory and then check the generated branches.
 */
package net.velnetix.build.buildcodes;

import java.io.File;
import java.io.FileReader;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParserFactory;

import net.velnetix.build.mapping.MapDesigns;

import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.io.FileSystemResource;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

import com.ibatis.sqlmap.client.SqlMapClientBuilder;
import com.ibatis.sqlmap.engine.impl.ExtendedSqlMapClient;

/**
 * The configuration generators run from the start on the example design; what they write
 * loads in Spring, iBATIS and the Struts 2.0 DTD.
 */
public class GenerateConfigTest extends GeneratorFixture {

	public void testSpringFileLoadsWithFrameworkClasses() throws Exception {
		// The whole chain runs before BuildSpring, so the classes that the beans name exist when
		// the project is compiled.
		String[] generators = { "BuildPojo", "BuildDao", "BuildService", "BuildBean", "BuildAction", "BuildSqlMap", "BuildSpring" };
		for (int i = 0; i < generators.length; i++)
			start.buildCode(generators[i], "sys");
		// Any result from compile other than null fails the test before Spring is tried.
		assertNull(compile());
		assertTrue(read("src/config/applicationContext-sys.xml").indexOf("<import resource=\"classpath:config/sys/spring/sys/spring-sys.xml\" />") > 0);
		// A minimal parent context supplies the beans the generated file relies on: an in-memory
		// H2 data source in Oracle mode, the iBATIS client built from sql-map-config.xml, and the
		// abstract baseSqlMapDao.
		String parent = "<beans xmlns=\"http://www.springframework.org/schema/beans\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
				+ " xsi:schemaLocation=\"http://www.springframework.org/schema/beans http://www.springframework.org/schema/beans/spring-beans-3.2.xsd\">"
				+ "<bean id=\"dataSource\" class=\"org.springframework.jdbc.datasource.DriverManagerDataSource\">"
				+ "<property name=\"driverClassName\" value=\"org.h2.Driver\"/><property name=\"url\" value=\"jdbc:h2:mem:spring;MODE=Oracle\"/></bean>"
				+ "<bean id=\"sqlMapClient\" class=\"org.springframework.orm.ibatis.SqlMapClientFactoryBean\">"
				+ "<property name=\"configLocation\" value=\"classpath:config/sql-map-config.xml\"/><property name=\"dataSource\" ref=\"dataSource\"/></bean>"
				+ "<bean id=\"baseSqlMapDao\" abstract=\"true\" class=\"net.velnetix.domain.spring.ibatis.BaseSqlMapClientDao\">"
				+ "<property name=\"sqlMapClient\" ref=\"sqlMapClient\"/></bean></beans>";
		net.velnetix.util.io.UtilFile.writeFile(parent, file("parent.xml").getPath(), true);
		GenericApplicationContext context = new GenericApplicationContext();
		// The project class loader is used by both the context and the reader, so the bean classes
		// compiled by the test resolve.
		context.setClassLoader(projectLoader());
		XmlBeanDefinitionReader reader = new XmlBeanDefinitionReader(context);
		reader.setBeanClassLoader(context.getClassLoader());
		reader.loadBeanDefinitions(new FileSystemResource(file("parent.xml")));
		reader.loadBeanDefinitions(new FileSystemResource(file("src/config/sys/spring/sys/spring-sys.xml")));
		// refresh creates the singleton beans, so a wrong class name or a broken reference fails
		// here.
		context.refresh();
		Object service = context.getBean("moduleService");
		assertEquals("net.velnetix.sys.services.ModuleServiceImpl", service.getClass().getName());
		assertNotNull(context.getBean("moduleAction"));
		context.close();
	}

	public void testStrutsFileParsesAgainstDtd() throws Exception {
		start.buildCode("BuildStruts", "sys");
		// The second run checks the base file: an equal first and last index shows that the
		// include appears only once.
		start.buildCode("BuildStruts", "sys");
		String base = read("src/config/struts-sys.xml");
		assertTrue(base.indexOf("<include file=\"sys/struts-sys.xml\" />") > 0);
		assertEquals(base.indexOf("<include"), base.lastIndexOf("<include"));
		validateStruts(file("src/sys/struts-sys.xml"));
		validateStruts(file("src/config/struts-sys.xml"));
		String struts = read("src/sys/struts-sys.xml");
		assertTrue(struts.indexOf("<action name=\"list\" class=\"moduleAction\" method=\"list\">") > 0);
		assertTrue(struts.indexOf("type=\"NjsonResult\"") > 0);
	}

	private void validateStruts(File f) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Validation is on, and every DTD lookup, whatever its ids, is answered from
		// /struts-2.0.dtd on the test classpath.
		factory.setValidating(true);
		org.xml.sax.XMLReader reader = factory.newSAXParser().getXMLReader();
		reader.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(getClass().getResourceAsStream("/struts-2.0.dtd"));
			}
		});
		// A validating parser only reports errors to this handler, so they are thrown here to fail
		// the test; warnings are ignored.
		reader.setErrorHandler(new ErrorHandler() {
			public void warning(SAXParseException e) {
			}

			public void error(SAXParseException e) throws SAXParseException {
				throw e;
			}

			public void fatalError(SAXParseException e) throws SAXParseException {
				throw e;
			}
		});
		reader.parse(new InputSource(new FileReader(f)));
	}

	public void testSqlMapLoadsInIbatis() throws Exception {
		start.buildCode("BuildPojo", "sys");
		start.buildCode("BuildSqlMap", "sys");
		// Run twice, the base sql-map-config.xml must still list sqlmap-sys.xml only once.
		start.buildCode("BuildSqlMap", "sys");
		String base = read("src/config/sql-map-config.xml");
		assertEquals(base.indexOf("config/sys/sqlmaps/sqlmap-sys.xml"), base.lastIndexOf("config/sys/sqlmaps/sqlmap-sys.xml"));
		assertNull(compile());
		projectLoader();
		ExtendedSqlMapClient client = (ExtendedSqlMapClient) SqlMapClientBuilder.buildSqlMapClient(new FileReader(
				file("src/config/sql-map-config.xml")));
		// Each statement id is looked up with the sys namespace prefix.
		assertNotNull(client.getMappedStatement("sys.selectByPOJO"));
		assertNotNull(client.getMappedStatement("sys.selectByPOJO_Count"));
		assertNotNull(client.getMappedStatement("sys.insert"));
	}

	public void testSqlMapKeyAndSlaveryBranches() throws Exception {
		// The design is changed in memory, where the first property in reading order is marked as
		// a slave before the map is generated.
		net.velnetix.build.mapping.MapDesignPojo pojo = MapDesigns.getPojo("sys", "sys");
		((net.velnetix.build.mapping.MapDesignPojoProperty) pojo.getProperties().next()).setAttribute("isSlavery", "true");
		start.buildCode("BuildSqlMap", "sys");
		String map = read("src/config/sys/sqlmaps/sqlmap-sys.xml");
		// The slave property MODULE_ID is left out; without it no statement names a key column.
		assertTrue(map.indexOf("A.MODULE_NAME") > 0);
		assertTrue(map.indexOf("MODULE_ID") < 0);

		// The file is deleted so that the next read sees only the second run's output.
		file("src/config/sys/sqlmaps/sqlmap-sys.xml").delete();
		((net.velnetix.build.mapping.MapDesignPojoProperty) pojo.getProperties().next()).getAttribute().remove("isSlavery");
		start.buildCode("BuildSqlMap", "sys");
		assertTrue(read("src/config/sys/sqlmaps/sqlmap-sys.xml").indexOf("where A.MODULE_ID= #value#") > 0);
	}

	public void testSqlMapFromTableWithAndWithoutKey() throws Exception {
		// The output file is named after the dao's dataset, so PT_MODULE gives
		// src/sqlmap-PT_MODULE.xml with its keyed where clause and insert.
		start.buildCode("BuildSqlMapForMap", "sys");
		String withKey = read("src/sqlmap-PT_MODULE.xml");
		assertTrue(withKey.indexOf("where MODULE_ID=#MODULE_ID#") > 0);
		assertTrue(withKey.indexOf("insert into PT_MODULE(MODULE_ID") > 0);

		// Pointing the dao at PT_MODULE_LOG must still produce an insert but no MODULE_ID key
		// condition.
		MapDesigns.getDao(MapDesigns.getDesign("sys"), "moduleDAO.x").setAttribute("dataset", "PT_MODULE_LOG");
		start.buildCode("BuildSqlMapForMap", "sys");
		String withoutKey = read("src/sqlmap-PT_MODULE_LOG.xml");
		assertTrue(withoutKey.indexOf("insert into PT_MODULE_LOG(") > 0);
		assertTrue(withoutKey.indexOf("MODULE_ID=#MODULE_ID#") < 0);
	}

	public void testHbmAndXdoclet() throws Exception {
		start.buildCode("BuildHbm", "sys");
		assertTrue(read("src/config/sys/sqlmaps/sys.hbm.xml").indexOf("<class name=\"net.velnetix.sys.pojos.Module\" table=\"PT_MODULE\">") > 0);

		// For weblogic 8.1 the result must parse as XML with a configurations root, and for jboss
		// 4 it must be empty.
		String xdoclet = BuildXdoclet.getXdoclet("weblogic", "8.1");
		assertEquals("configurations", DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xdoclet))).getDocumentElement().getNodeName());
		assertEquals("", BuildXdoclet.getXdoclet("jboss", "4"));
	}
}
