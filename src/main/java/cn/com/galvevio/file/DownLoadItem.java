package cn.com.galvevio.file;

/**
 * DownLoadThread reads fileLength as the count of bytes already finished, not as the total size;
 * the total comes from the server response.
 */
public class DownLoadItem {
	private String url = null;
	private String fileName = null;
	private long fileLength = 0;
	private String intentName = null;
	
	public DownLoadItem(){
		
	}
	
	public DownLoadItem(String url,String intentName){
		// A length of 0 means nothing is counted as finished before the transfer starts.
		this.init(url, null, 0, intentName);
	}
	
	public DownLoadItem(String url,String fileName,String intentName){
		this.init(url, fileName, 0, intentName);
	}
	
	public DownLoadItem(String url,String fileName,long fileLenght,String intentName){
		this.init(url, fileName, fileLenght, intentName);
	}
	
	
	/**
	 * Fields not given stay null; fileName becomes the file's name in the download directory.
	 */
	private void init(String url,String fileName,long fileLength,String intentName){
		this.url = url;
		this.fileName = fileName;
		this.fileLength = fileLength;
		this.intentName = intentName;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @return the fileName
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * @param fileName the fileName to set
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * @return the fileLength
	 */
	public long getFileLength() {
		return fileLength;
	}

	/**
	 * @param fileLength the fileLength to set
	 */
	public void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}

	/**
	 * @return the intentName
	 */
	public String getIntentName() {
		return intentName;
	}

	/**
	 * @param intentName the intentName to set
	 */
	public void setIntentName(String intentName) {
		this.intentName = intentName;
	}

	
	
}
