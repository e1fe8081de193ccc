package com.ralsatix.dyd.views.viewflow;

/**
 * Define an interface for a provider of titles.
 */
public interface TitleProvider {
	/**
	 * Return the title of views as string for given position.
	 */
	String getTitle(int position);

}
