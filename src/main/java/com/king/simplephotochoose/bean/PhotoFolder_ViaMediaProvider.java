/*
 * Serializable record of one image bucket from the media store: its id, its display name, one
 * image path from that bucket, and its image count kept as the cursor's string.
 */
package com.king.simplephotochoose.bean;

import java.io.Serializable;

public class PhotoFolder_ViaMediaProvider implements Serializable{
	private static final long serialVersionUID = 201L;
	/**
	 * Passed as the bucket_id selection value when the bucket's photos are listed.
	 */
	public String bucketID;
	public String bucketName;
	public String picPath;
	public String picCount;
	
	public PhotoFolder_ViaMediaProvider() {
		super();
	}

	public PhotoFolder_ViaMediaProvider(String bucketID, String bucketName,
			String picPath, String picCount) {
		super();
		this.bucketID = bucketID;
		this.bucketName = bucketName;
		this.picPath = picPath;
		this.picCount = picCount;
	}

	@Override
	public String toString() {
		return "PhotoFolder_ViaMediaProvider [bucketID=" + bucketID
				+ ", bucketName=" + bucketName + ", picPath=" + picPath
				+ ", picCount=" + picCount + "]";
	}
}
