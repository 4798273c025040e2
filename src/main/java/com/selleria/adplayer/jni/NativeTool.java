package com.selleria.adplayer.jni;

/**
 * Both methods are native; calling them before their library is loaded throws
 * UnsatisfiedLinkError.
 */
public class NativeTool {

    public native  String renderFunction(String text,String font,int w,int h);
    public native  int convertBitmapToFile(String data,String path,int w,int h);
}
