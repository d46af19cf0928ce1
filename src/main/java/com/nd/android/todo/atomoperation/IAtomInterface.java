package com.nd.android.todo.atomoperation;

import com.nd.android.todo.entity.NDBaseClass;

/**
 * Record operations on one table, matched by the key column from getKeyName. The int results come
 * from the underlying database helper.
 */
public interface IAtomInterface {
	
	/**
	 * 删除当前的记录对象
	 * @param obj
	 * @return
	 */
	public int Delete(NDBaseClass obj);
	
	/**
	 * 获取当前的记录对象
	 * @param obj
	 * @return
	 */
	public int Get(NDBaseClass obj);
	/**
	 * 插入记录对象
	 * @param obj
	 * @return
	 */
	public int Insert(NDBaseClass obj);
	/**
	 * 更新记录对象
	 * @param obj
	 * @return
	 */
	public int Update(NDBaseClass obj);
	
	/**
	 * 更新记录对象，根据字段名更新
	 * @param obj
	 * @param fieldname
	 * @return
	 */
	public int UpdateNoKey(NDBaseClass obj,String fieldname);
	/**
	 * 判断记录是否存在
	 * @param obj
	 * @return
	 */
	public boolean isExists(NDBaseClass obj);
	
	/**
	 * 获取记录的版本号
	 * @param id
	 * @return
	 */
	public long GetVerByID(String id);
	
	/**
	 * 设置同步数据成功
	 * @param obj
	 * @return
	 */
	public int SetSyncOk(NDBaseClass obj);
	
	/**
	 * 获取主键的字段名
	 * @return
	 */
	public String getKeyName();
	
	/**
	 * 获取当前的操作的表名
	 * @return
	 */
	public String getTableName();
}
