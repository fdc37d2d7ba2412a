package cn.solrelin.android.pay.choose;

/**
 * The pay switch's answer: status 1 switches to the company in title, 0 keeps the default.
 */
public class ChooseItem {
	private int status;
	private int title;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getTitle() {
		return title;
	}

	public void setTitle(int title) {
		this.title = title;
	}
}
