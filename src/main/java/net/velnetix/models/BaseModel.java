package net.velnetix.models;

import net.velnetix.domain.BasePage;

/**
 * 
 * 模型基类: page, pageSize, totalRecords and orderByClause come from BasePage, so the DAO can page
 * any model.</br>
 * 
 */
public class BaseModel extends BasePage {

	private static final long serialVersionUID = 1L;
}
