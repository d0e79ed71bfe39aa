/*
 * Holds a package-scoped permission name as a nested string constant.
 */
package com.welvoza.malt;

/** 存储权限名称的类 */
public final class Manifest {
	
	
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.welvoza.malt.permission.JPUSH_MESSAGE";
	}

}
