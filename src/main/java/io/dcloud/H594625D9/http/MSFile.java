/*
 * Creates, writes and reads files through a base path set in the constructor. createSDDir and
 * createSDFile join that path and a file name by plain string concatenation, so the base path must
 * end with its own separator. write2SDFromInput uses both of them to copy a stream into a new
 * file. The fileToUpload methods read a whole file or stream into memory and return it as a
 * stream, a byte array or a string.
 */
package io.dcloud.H594625D9.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MSFile {

    private String mFilePath;
    /**
     * Buffer size, 4096 bytes, used only by write2SDFromInput.
     */
    private int FILESIZE = 4 * 1024;
    public MSFile(String mFilePath) {
        this.mFilePath = mFilePath;
    }
    /**
     * 在SD卡上创建文件
     * @param fileName 文件名
     * @throws IOException
     */
    public File createSDFile(String fileName) throws IOException {
        File file = new File(mFilePath + fileName);
        // The boolean result is ignored, so an existing file is reused; FileOutputStream then
        // truncates it.
        file.createNewFile();
        return file;
    }
    /**
     * 在SD卡上创建目录
     */
    public File createSDDir() {
        File dir = new File(mFilePath);
        // mkdir creates only the last path level, and its failure is ignored.
        dir.mkdir();
        return dir;
    }
    /**
     * 判断SD卡上的文件是否存在
     * @param fileName 文件名
     */
    public boolean isFileExist(String fileName) {
        File file = new File(mFilePath + fileName);
        return file.exists();
    }
    /**
     * 将网络流写入文件
     * @param path 未使用
     * @param fileName 文件名
     * @param input 输入流
     */
    public File write2SDFromInput(String path, String fileName, InputStream input) {
        // Returns null if the file could not be created. A write error after creation deletes
        // the partly written file and also returns null.
        File file = null;
        OutputStream output = null;
        try {
            createSDDir();
            file = createSDFile(fileName);
            output = new FileOutputStream(file);
            byte[] buffer = new byte[FILESIZE];
            int temp;
            // The input stream is left open; closing it stays with the caller.
            while ((temp = input.read(buffer)) > 0) {
                output.write(buffer, 0, temp);
            }
            output.flush();
        } catch (Exception e) {
            e.printStackTrace();
            if (file != null) {
                file.delete();
                file = null;
            }
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }
    public OutputStream fileToUpload() throws IOException {
        ///1.创建字节数组输出流
        ByteArrayOutputStream bOutput=new ByteArrayOutputStream();
        //2.创建数据的输入流
        FileInputStream fInput=new FileInputStream(mFilePath);
        //3.读取字节
        byte[] bytes=new byte[1024*50];
        int len=0;
        while ((len=fInput.read(bytes))!=-1) {
            ///有数据
            bOutput.write(bytes,0,len);
        }
        //4.释放资源
        fInput.close();
        // Returns the in-memory stream holding the whole file's bytes.
        return bOutput;
    }
    public byte[] fileToUploadByte() throws IOException {
        ///1.创建字节数组输出流
        ByteArrayOutputStream bOutput=new ByteArrayOutputStream();
        //2.创建数据的输入流
        FileInputStream fInput=new FileInputStream(mFilePath);
        //3.读取字节
        byte[] bytes=new byte[1024*50];
        int len=0;
        while ((len=fInput.read(bytes))!=-1) {
            ///有数据
            bOutput.write(bytes,0,len);
        }
        //4.释放资源
        fInput.close();
        return bOutput.toByteArray();
    }
    /**
     * Bytes are decoded with the platform default charset. On a read error, the stream is not
     * closed and the text read so far is returned.
     */
    public static String fileToUpload(InputStream in) {
        ///1.创建字节数组输出流
        ByteArrayOutputStream bOutput=new ByteArrayOutputStream();
        //3.读取字节
        byte[] bytes=new byte[1024*50];
        int len=0;
        try {
            while ((len=in.read(bytes))!=-1) {
                ///有数据
                bOutput.write(bytes,0,len);
            }
            if (in != null) {
                //4.释放资源
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bOutput.toString();
    }
}
