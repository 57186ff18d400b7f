/*
 * A serializable record for one remote file or folder. Its size and modified date are kept as
 * text, and toString prints only the name, path and size.
 */
package com.velvinor.kuaipansdk.model;

import java.io.Serializable;

public class FileInfo implements Serializable
{
    public String fileId;
    public String fileName;
    public String filePath;
    public String fileSize;
    
    public boolean isFolder;
    
    public String modifiedDate;
    
    @Override
    public String toString(){
        return "fileName : "+fileName+"///filePath : "+filePath+"/// fileSize : "+fileSize;
    }
}
