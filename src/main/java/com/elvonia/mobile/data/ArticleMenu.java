package com.elvonia.mobile.data;

/**
 * One article category of the menu reply; nothing reads its fields yet.
 */
public class ArticleMenu {
}
