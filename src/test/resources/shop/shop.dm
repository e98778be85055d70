<?xml version="1.0" encoding="UTF-8"?>
<designMap namespace="shop" strutsPath="shop/" springPath="shop/" ormPath="config/shop/sqlmaps/">
	<charset from="UTF-8" to="UTF-8" contentType="text/html;charset=UTF-8"/>
	<description>Orders</description>
	<pojos>
		<pojo id="shop" class="org.acme.shop.pojos.ShopOrder" dataset="SHOP_ORDER" isDefault="true">
			<description>Order</description>
			<property name="orderId" column="ORDER_ID" columnType="NUMBER" type="Long" isPrimaryKey="true" description="Order number"/>
			<property name="customer" column="CUSTOMER" columnType="VARCHAR2" type="String" description="Customer"/>
		</pojo>
		<pojo id="orderItem" class="org.acme.shop.pojos.OrderItem" dataset="SHOP_ORDER_ITEM">
			<description>Order line</description>
			<property name="itemId" column="ITEM_ID" columnType="NUMBER" type="Long" isPrimaryKey="true" description="Line number"/>
			<property name="orderId" column="ORDER_ID" columnType="NUMBER" type="Long" description="Order number"/>
			<property name="product" column="PRODUCT" columnType="VARCHAR2" type="String" description="Product"/>
		</pojo>
	</pojos>
	<daos>
		<dao id="shopDAO" class="org.acme.shop.daos.ShopDAO" dataset="SHOP_ORDER">
			<description>Orders</description>
			<method id="selectByPOJO" methodName="selectByPOJO">
				<params><param name="order" type="Object"/></params>
				<exceptions><exception type="DaoException"/></exceptions>
				<return type="List"/>
			</method>
			<method id="selectByPrimaryKey" methodName="selectByPrimaryKey">
				<params><param name="order" type="Object"/></params>
				<exceptions><exception type="DaoException"/></exceptions>
				<return type="Object"/>
			</method>
			<method id="insert" methodName="insert">
				<params><param name="order" type="Object"/></params>
				<exceptions><exception type="DaoException"/></exceptions>
				<return type="Object"/>
			</method>
			<method id="updateByPrimaryKey" methodName="updateByPrimaryKey">
				<params><param name="order" type="Object"/></params>
				<exceptions><exception type="DaoException"/></exceptions>
				<return type="int"/>
			</method>
			<method id="deleteByPrimaryKey" methodName="deleteByPrimaryKey">
				<params><param name="order" type="Object"/></params>
				<exceptions><exception type="DaoException"/></exceptions>
				<return type="int"/>
			</method>
			<method id="selectOpen" methodName="selectOpen">
				<params><param name="order" type="Object"/></params>
				<exceptions><exception type="DaoException"/></exceptions>
				<return type="List"/>
			</method>
		</dao>
	</daos>
	<services>
		<service id="shopService" class="org.acme.shop.services.ShopService">
			<method id="selectByPOJO" methodName="selectByPOJO" ref="shopDAO.selectByPOJO">
				<params><param name="order" type="org.acme.shop.pojos.ShopOrder"/></params>
				<exceptions><exception type="ServiceException"/></exceptions>
				<return type="List"/>
			</method>
			<method id="insert" methodName="insert" ref="shopDAO.insert">
				<params><param name="order" type="org.acme.shop.pojos.ShopOrder"/></params>
				<exceptions><exception type="ServiceException"/></exceptions>
				<return type="Object"/>
			</method>
			<method id="selectOpen" methodName="selectOpen" ref="shopDAO.selectOpen">
				<params><param name="order" type="org.acme.shop.pojos.ShopOrder"/></params>
				<exceptions><exception type="ServiceException"/></exceptions>
				<return type="List"/>
			</method>
		</service>
	</services>
	<contentProviders>
		<bean id="shopBean" class="org.acme.shop.beans.OrderBean">
			<method id="selectByPOJO" methodName="selectByPOJO" ref="shopService.selectByPOJO">
				<params><param name="order" type="org.acme.shop.pojos.ShopOrder"/></params>
				<exceptions><exception type="BeanException"/></exceptions>
				<return type="List"/>
			</method>
			<method id="selectOpen" methodName="selectOpen" ref="shopService.selectOpen">
				<params><param name="order" type="org.acme.shop.pojos.ShopOrder"/></params>
				<exceptions><exception type="BeanException"/></exceptions>
				<return type="List"/>
			</method>
		</bean>
	</contentProviders>
	<labelProviders>
		<labelProvider id="orderList" name="orderForm">
			<hidden id="order_id" javaName="order_id" javaType="Long" htmlType="hidden" label="No." isPrimaryKey="true"/>
			<input id="customer" javaName="customer" javaType="String" htmlType="text" label="Customer" length="50"/>
		</labelProvider>
		<labelProvider id="openList" name="openForm">
			<input id="customer" javaName="customer" javaType="String" htmlType="text" label="Customer" length="50"/>
		</labelProvider>
	</labelProviders>
	<action id="shopAction" class="org.acme.shop.actions.ShopAction" path="/shop/manage/">
		<method id="list" methodName="list" page="orderList.html" resultType="NjsonResult">
			<data id="orders">
				<contentProvider ref="shopBean.selectByPOJO" store="orders"/>
				<labelProvider ref="orderList" refStore="orders"/>
			</data>
			<params><param name="order" type="ShopOrder" ref="shop" target="model"/></params>
		</method>
		<method id="open" methodName="open" page="openList.html" resultType="NjsonResult">
			<data id="open">
				<contentProvider ref="shopBean.selectOpen" store="open"/>
				<labelProvider ref="openList" refStore="open"/>
			</data>
			<params><param name="order" type="ShopOrder" ref="shop" target="model"/></params>
		</method>
		<method id="save" methodName="save" page="orderList.html" resultType="NjsonResult">
			<params><param name="order" type="ShopOrder" ref="shop" target="model"/></params>
		</method>
	</action>
</designMap>
