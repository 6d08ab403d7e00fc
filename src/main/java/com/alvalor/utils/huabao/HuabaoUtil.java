package com.alvalor.utils.huabao;

import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.vo.HuabaoModel;
import com.alvalor.teschoolforandroidmobile.vo.Parts;

import java.util.ArrayList;

public class HuabaoUtil {

	private static final int MODELNUM=2;
	private static ArrayList<HuabaoModel> modelList;
	private static String[] modelNameList={"2-03.png",""};
	private static int[] drawableList={R.drawable.model_00,R.drawable.model_01};
	/**
	 * Each count must equal the row length of allPosList and allIds for that model, or the inner
	 * loop runs past a row.
	 */
	private static int[] numList={2,3};
	private static String[] sceneNames={"上课表现","课间游戏"};
	private static String[] sceneTypes={"SKBX","KJYX"};
	private static MyFrameView.Position[][] allPosList={{
		new MyFrameView.Position(131,86,585,433),new MyFrameView.Position(37,528,487,486)},
		{new MyFrameView.Position(30,318,248,280),new MyFrameView.Position(225,94,427,399),new MyFrameView.Position(171,547,578,361)}
	};
	public static int[][] allIds={{R.drawable.part_00_01,R.drawable.part_00_02},
		{R.drawable.part_01_01,R.drawable.part_01_02,R.drawable.part_01_03}};
	
	public static ArrayList<HuabaoModel> getModelList(){
		// The list is built on the first call only, so later calls return the same list and any
		// change a caller makes to it stays.
		if(modelList==null){
			modelList=new ArrayList<HuabaoModel>();
			for(int i=0;i<MODELNUM;i++){
				ArrayList<Parts> partsList=new ArrayList<Parts>();
				for(int j=0;j<numList[i];j++){
					Parts parts=new Parts();
					// j starts at 0, so the first part gets index "1".
					parts.setMbindex(String.valueOf(j+1));
					parts.setMbx(String.valueOf(allPosList[i][j].left));
					parts.setMby(String.valueOf(allPosList[i][j].top));
					parts.setMbwidth(String.valueOf(allPosList[i][j].width));
					parts.setMbheight(String.valueOf(allPosList[i][j].height));
					parts.setMblshowimg("drawable://"+allIds[i][j]);
					partsList.add(parts);
				}
				modelList.add(new HuabaoModel(modelNameList[i],sceneTypes[i],"drawable://"+drawableList[i],
						"drawable://"+drawableList[i],partsList));
			}
		}
		return modelList;
	}
	
}
