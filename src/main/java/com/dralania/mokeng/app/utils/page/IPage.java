package com.dralania.mokeng.app.utils.page;

/**
 * Paging contract used by list screens and presenters.
 * <p>
 * loadPage(true) starts again at the first page, loadPage(false) asks for the page after the last
 * one that loaded successfully. The implementation then calls its load(pageNumber, pageSize), and
 * the caller reports the result with finishLoad(success). Only a successful load moves the page
 * counter, so a failed load-more asks for the same page again next time.
 */
public interface IPage {

	/**
	 * Starts a load.
	 *
	 * @param isFirstPage true to load the first page (refresh), false to load the next page
	 */
	void loadPage(boolean isFirstPage);

	/**
	 * Ends the current load. On success the page that was loading becomes the current page.
	 * Calls made when no load is open are ignored, so a second call (for example from onComplete
	 * after onNext already reported) changes nothing.
	 */
	void finishLoad(boolean success);

	/**
	 * Ends the current load, if one is still open, without moving the page counter.
	 */
	void finishLoad();

	/** Whether the load in progress (or the last one started) is for the first page. */
	boolean isFirstPage();

	int getPageSize();

	void setPageSize(int pageSize);
}
