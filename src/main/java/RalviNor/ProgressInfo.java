package RalviNor;

/**
 * The state shown by the ProgressPanel: title, status and the file, job and total bars, as handed
 * to the ProgressListeners.
 */
public class ProgressInfo {
	private String title = "";
	private String status = "";
	private long startTime;
	private long fileValue, fileMax, fileRunTime, fileRate;
	private String filePercentText = "";
	private long jobValue, jobMax, jobPercent, jobRunTime, jobRate;
	private String jobPercentText = "";
	private long totalValue, totalMax, totalPercent, totalRunTime, totalRate;
	private String totalPercentText = "";

	/** Stamps the start time the rates and remaining times are measured from. */
	public void start() { startTime = System.currentTimeMillis(); }
	public long getStartTime() { return startTime; }

	public void setTitle(String s) { title = s; }
	public void setStatus(String s) { status = s; }

	public void setFileValue(long v) { fileValue = v; }
	public void setFileMax(long v) { fileMax = v; }
	public void setFilePercentText(String s) { filePercentText = s; }
	public void setFileRunTime(long v) { fileRunTime = v; }
	public void setFileRate(long v) { fileRate = v; }

	public void setJobValue(long v) { jobValue = v; }
	public void setJobMax(long v) { jobMax = v; }
	public void setJobPercentText(String s) { jobPercentText = s; }
	public void setJobPercent(long v) { jobPercent = v; }
	public void setJobRunTime(long v) { jobRunTime = v; }
	public void setJobRate(long v) { jobRate = v; }

	public void setTotalValue(long v) { totalValue = v; }
	public void setTotalMax(long v) { totalMax = v; }
	public void setTotalPercentText(String s) { totalPercentText = s; }
	public void setTotalPercent(long v) { totalPercent = v; }
	public void setTotalRunTime(long v) { totalRunTime = v; }
	public void setTotalRate(long v) { totalRate = v; }
	public long getTotalPercent() { return totalPercent; }

	/** @return the maximum of the total bar */
	public long getMaximum() { return totalMax; }

	/** @return the value of the total bar */
	public long getValue() { return totalValue; }

	/** @return the text of the total bar, with the title in front when there is one */
	public String getText() {
		return title.equals("") ? totalPercentText : title + " " + totalPercentText;
	}
}
