<?xml version="1.0" encoding="UTF-8"?>
<designMap namespace="sys" strutsPath="sys/" springPath="sys/" ormPath="config/sys/sqlmaps/">
	<charset from="UTF-8" to="UTF-8" contentType="text/html;charset=UTF-8"/>
	<description>模块管理</description>
	<staticList>
		<list id="moduleState" valueName="value" textName="text">
			<row value="1" text="启用"/>
			<row value="0" text="停用"/>
		</list>
	</staticList>
	<pojos>
		<pojo id="sys" class="net.velnetix.sys.pojos.Module" dataset="PT_MODULE" isDefault="true">
			<description>模块</description>
			<property name="moduleId" column="MODULE_ID" columnType="NUMBER" type="Long" isPrimaryKey="true" description="模块编号"/>
			<property name="moduleName" column="MODULE_NAME" columnType="VARCHAR2" type="String" description="模块名称"/>
			<property name="state" column="STATE" columnType="VARCHAR2" type="String" initValue="&quot;1&quot;" description="状态"/>
			<property name="createDate" column="CREATE_DATE" columnType="DATE" type="Date" description="创建日期"/>
			<property name="colPk" column="COL_PK" columnType="NUMBER" type="Long" description="表格行号"/>
		</pojo>
	</pojos>
	<daos>
		<dao id="moduleDAO" class="net.velnetix.sys.daos.ModuleDAO" dataset="PT_MODULE">
			<description>模块数据访问</description>
			<method id="selectByPOJO" methodName="selectByPOJO">
				<description>分页查询模块</description>
				<params><param name="module" type="Object" description="条件"/></params>
				<exceptions><exception type="DaoException"/></exceptions>
				<return type="List" description="模块列表"/>
			</method>
			<method id="insert" methodName="insert">
				<description>新增模块</description>
				<params><param name="module" type="Object" description="模块"/></params>
				<exceptions><exception type="DaoException"/></exceptions>
				<return type="Object" description="主键"/>
			</method>
			<method id="deleteByPrimaryKey" methodName="deleteByPrimaryKey">
				<description>删除模块</description>
				<params><param name="module" type="Object" description="模块"/></params>
				<exceptions><exception type="DaoException"/></exceptions>
				<return type="int" description="删除行数"/>
			</method>
		</dao>
	</daos>
	<services>
		<service id="moduleService" class="net.velnetix.sys.services.ModuleService">
			<description>模块服务</description>
			<method id="selectByPOJO" methodName="selectByPOJO" ref="moduleDAO.selectByPOJO">
				<description>分页查询模块</description>
				<params><param name="module" type="net.velnetix.sys.pojos.Module" description="条件"/></params>
				<exceptions><exception type="ServiceException"/></exceptions>
				<return type="List" description="模块列表"/>
			</method>
			<method id="insert" methodName="insert" ref="moduleDAO.insert">
				<description>新增模块</description>
				<params><param name="module" type="net.velnetix.sys.pojos.Module" description="模块"/></params>
				<exceptions><exception type="ServiceException"/></exceptions>
				<return type="Object" description="主键"/>
			</method>
		</service>
	</services>
	<contentProviders>
		<bean id="moduleBean" class="net.velnetix.sys.beans.ModuleBean">
			<description>模块内容提供者</description>
			<method id="selectByPOJO" methodName="selectByPOJO" ref="moduleService.selectByPOJO">
				<description>模块列表</description>
				<params><param name="module" type="net.velnetix.sys.pojos.Module" description="条件"/></params>
				<exceptions><exception type="BeanException"/></exceptions>
				<return type="List" description="模块列表"/>
			</method>
		</bean>
	</contentProviders>
	<labelProviders>
		<labelProvider id="moduleList" name="moduleForm">
			<description>模块列表</description>
			<hidden id="module_id" javaName="module_id" javaType="Long" htmlType="hidden" label="编号" isPrimaryKey="true"/>
			<input id="module_name" javaName="module_name" javaType="String" htmlType="text" label="模块名称" length="50" notNull="true" value="new"/>
			<select id="state" javaName="state" javaType="String" htmlType="select" label="状态" providerType="static" contentProvider="moduleState" valueName="value" textName="text">
				<option value="">全部</option>
			</select>
			<date id="create_date" javaName="create_date" javaType="date" htmlType="text" label="创建日期" javaFormat="yyyy-MM-dd"/>
		</labelProvider>
		<labelProvider id="chartView" name="chartForm">
			<description>图表</description>
			<image id="chart" javaName="chart" width="300" height="200" label="销售"/>
		</labelProvider>
	</labelProviders>
	<action id="moduleAction" class="net.velnetix.sys.actions.ModuleAction" path="/sys/manage/">
		<description>模块管理</description>
		<method id="list" methodName="list" page="moduleList.html" resultType="NjsonResult">
			<description>模块列表</description>
			<data id="modules">
				<description>模块数据</description>
				<contentProvider ref="moduleBean.selectByPOJO" store="modules"/>
				<labelProvider ref="moduleList" refStore="modules"/>
			</data>
			<params><param name="module" type="Module" ref="sys" target="model"/></params>
		</method>
	</action>
</designMap>
