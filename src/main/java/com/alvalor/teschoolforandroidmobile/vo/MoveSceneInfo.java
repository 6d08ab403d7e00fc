/*
 * Serializable target-scene option that pairs a scene name and type with a selection flag. The
 * flag starts false and changes only through setSelect.
 */
package com.alvalor.teschoolforandroidmobile.vo;

import java.io.Serializable;

/**
 * 移动照片时可选的目标场景(相册)
 */
public class MoveSceneInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sceneName;
	private String sceneType;
	private boolean select; //是否选中

	public MoveSceneInfo() {
		super();
	}

	public String getSceneName() {
		return sceneName;
	}

	public void setSceneName(String sceneName) {
		this.sceneName = sceneName;
	}

	public String getSceneType() {
		return sceneType;
	}

	public void setSceneType(String sceneType) {
		this.sceneType = sceneType;
	}

	public boolean isSelect() {
		return select;
	}

	/**
	 * Changes only this entry; keeping a single selection across a whole list is the caller's job.
	 */
	public void setSelect(boolean select) {
		this.select = select;
	}
}
