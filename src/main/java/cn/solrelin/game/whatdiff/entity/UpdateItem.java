package cn.solrelin.game.whatdiff.entity;

/**
 * The version server's answer, filled by RssKeywordParser in update mode. Every field is a String.
 */
public class UpdateItem {
	private String version;
	private String status;
	private String description;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
