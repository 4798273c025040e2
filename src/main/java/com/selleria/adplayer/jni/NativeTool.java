package com.selleria.adplayer.jni;

/**
 * Both methods are native; calling them before their library is loaded throws
 * UnsatisfiedLinkError. native-tool.c implements renderFunction only, so convertBitmapToFile
 * always throws it.
 */
public class NativeTool {

    public native  String renderFunction(String inPath,String outPath,int resolution,int headSize);
    public native  int convertBitmapToFile(String data,String path,int w,int h);
}
