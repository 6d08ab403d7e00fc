/*
 * Returns the cropped-photo folder under FileUtil's root, creating it when it is missing. It also
 * builds a .jpeg file path inside that folder, named after the current time in milliseconds,
 * without creating the file.
 */
package com.alvalor.utils;

import java.io.File;

public class PathManager {
    public static File getCropPhotoPath(){
        File photoFile=new File(getCropPhotoDir().getAbsolutePath() + "/"
                + System.currentTimeMillis() + ".jpeg");
        return photoFile;
    }
    public static File getCropPhotoDir(){
        String path=FileUtil.getRootPath() + "/testcamera/";
        File file=new File(path);
        if(!file.exists()){
            file.mkdirs();
        }
        return file;
    }
}
