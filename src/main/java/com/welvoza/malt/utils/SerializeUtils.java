/*
 * Writes an object to a file with Java serialization and reads it back with a type check. Saving
 * creates missing parent directories; loading returns null when the path is empty or the file does
 * not exist. While reading, the first class the stream resolves, the class of the top-level
 * object, must be assignable to the expected class, or InvalidClassException is thrown before the
 * object is built.
 */
package com.welvoza.malt.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

public class SerializeUtils {
	/**
	 * 序列化对象到sd卡
	 * 
	 * @param object
	 *            需要序列化到sd卡的对象
	 * @param path
	 *            文件路径
	 * @throws Exception
	 */
	public static void SerializeObjectToSDCard(Object object, String path)
			throws Exception {
		// An empty path writes nothing and throws nothing.
		if (!"".equals(path)) {
			File file = new File(path);
			File fileParent = file.getParentFile();
			if (fileParent != null && !fileParent.exists()) {
				fileParent.mkdirs();
			}
			// 创建一个对象输出流，它可以包装一个其他类型的目标输出流
			ObjectOutputStream oos = new ObjectOutputStream(
					new FileOutputStream(file));
			// The finally block closes the file even when writeObject throws, and the exception
			// still propagates.
			try {
				oos.writeObject(object);// 将对象写进文件
			} finally {
				oos.close();// 关闭文件流
			}
		}
	}

	/**
	 * 从sd卡反序列化对象
	 * 
	 * @param path
	 *            文件路径
	 * @param cls
	 *            对象类型
	 * @return 一个反序列化的对象
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getSerializeObjectFromSDCard(String path,
			final Class<?> cls) throws IllegalAccessException, InstantiationException,
			IOException, ClassNotFoundException {
		T object = null;
		if (!"".equals(path)) {
			File file = new File(path);
			if (file.exists()) {
				ObjectInputStream ois = new ObjectInputStream(
						new FileInputStream(file)) {
					// Set on the first resolved class, so only the root is compared against cls
					// and later field classes pass unchecked.
					private boolean rootChecked;

					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc)
							throws IOException, ClassNotFoundException {
						return checkRoot(super.resolveClass(desc));
					}

					@Override
					protected Class<?> resolveProxyClass(String[] interfaces)
							throws IOException, ClassNotFoundException {
						return checkRoot(super.resolveProxyClass(interfaces));
					}

					private Class<?> checkRoot(Class<?> c)
							throws InvalidClassException {
						if (!rootChecked) {
							rootChecked = true;
							// A null cls turns the check off; a subclass of cls passes because
							// isAssignableFrom is used.
							if (cls != null && !cls.isAssignableFrom(c)) {
								throw new InvalidClassException(c.getName(),
										"unexpected type, expected " + cls.getName());
							}
						}
						return c;
					}
				};
				try {
					// The cast is unchecked under erasure, so a wrong T surfaces at the caller's
					// assignment rather than here.
					object = (T) ois.readObject();
				} finally {
					ois.close();
				}
			}
		}
		return object;
	}
}
