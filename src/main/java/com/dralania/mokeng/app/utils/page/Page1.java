package com.dralania.mokeng.app.utils.page;

/**
 * Page counter whose pages start at 1, as the server expects for pageNumber.
 * <p>
 * Subclasses implement load(pageNumber, pageSize) to send the request and call finishLoad(...)
 * when the answer arrives. For example, after pages 1 and 2 loaded, loadPage(false) asks for
 * page 3; if that fails, the next loadPage(false) asks for page 3 again, and loadPage(true) always
 * asks for page 1.
 */
public abstract class Page1 implements IPage {

	/** Number of the first page. */
	public static final int FIRST_PAGE = 1;
	/** Page size used until setPageSize is called. */
	public static final int DEFAULT_PAGE_SIZE = 10;

	/** Last page that loaded successfully; FIRST_PAGE - 1 while nothing has loaded. */
	private int currentPage = FIRST_PAGE - 1;
	/** Page being loaded now (or last asked for). */
	private int loadingPage = FIRST_PAGE;
	private boolean loading;
	private int pageSize = DEFAULT_PAGE_SIZE;

	/**
	 * Sends the request for one page.
	 *
	 * @param pageNumber page to load, starting at 1
	 * @param pageSize   number of items per page
	 */
	public abstract void load(int pageNumber, int pageSize);

	@Override
	public void loadPage(boolean isFirstPage) {
		if (isFirstPage) {
			loadingPage = FIRST_PAGE;
		} else {
			loadingPage = currentPage + 1;
		}
		loading = true;
		load(loadingPage, pageSize);
	}

	@Override
	public void finishLoad(boolean success) {
		if (!loading) {
			return;
		}
		loading = false;
		if (success) {
			currentPage = loadingPage;
		}
	}

	@Override
	public void finishLoad() {
		finishLoad(false);
	}

	@Override
	public boolean isFirstPage() {
		return loadingPage == FIRST_PAGE;
	}

	/** Whether a load was started and not finished yet. */
	public boolean isLoading() {
		return loading;
	}

	/** Last page that loaded successfully, 0 while nothing has loaded. */
	public int getCurrentPage() {
		return currentPage;
	}

	@Override
	public int getPageSize() {
		return pageSize;
	}

	@Override
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize > 0 ? pageSize : DEFAULT_PAGE_SIZE;
	}

	/** Whether the load in progress is a refresh (the first page). */
	public boolean isRefresh() {
		return isFirstPage();
	}

	/** Reports a page that came back with rows: it becomes the current page. */
	public void result(long pageNumber, long pageSize, long size) {
		finishLoad(true);
	}

	/** Reports a page that came back empty: the counter stays where it was. */
	public void noMore() {
		finishLoad(false);
	}

	/** Reports a failed load: the counter stays where it was. */
	public void error() {
		finishLoad(false);
	}
}
