/*
 * Category tree below the first level. Each second-level entry lists third-level entries in sub,
 * and each third-level entry lists NewCate entries in its own sub.
 */
package com.elvonia.mobile.data;

import java.util.List;

/**
 * 二级分类实体集合
 *
 */
public class TwoCateList {
	public static class TwoCate {

		public static class ThreeCate {

			public String cate_id;

			public String cate_name; // 三级分类名称

			public String parent_id;

			public String gcatelog;

			public List<NewCate> sub;
		}

		public String cate_id; // 二级分类id

		public String cate_name; // 二级分类名称

		public String parent_id;

		public String gcatelog;

		public List<ThreeCate> sub; // 三级分类列表
	}

	public List<TwoCate> list;
}
