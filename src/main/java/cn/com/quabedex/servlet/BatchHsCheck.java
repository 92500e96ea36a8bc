/*
 * Downloads data for a day range from the URL in property HS_DATA_URL and saves the response body
 * to a file. updatePeopleHsStatue turns two yyyyMMdd days into long timestamps, getInputStream
 * sends them as a GET query and returns the body stream on HTTP 200, and writeToLocal copies that
 * stream to the destination. main runs this once for a fixed range, writing to the file named by
 * HS_OUTPUT_FILE under the application home.
 */
package cn.com.quabedex.servlet;

import cn.com.brisarex.DateUtil;
import cn.com.brisarex.PlatformPar;
import cn.com.brisarex.ReadProperties;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
* 根据指定的时间段获取数据，并写入到指定文件中
*/
public class BatchHsCheck {

    public static void main(String[] args) throws IOException {

        String path = PlatformPar.appHome + "/" + ReadProperties.getPropertieVal("HS_OUTPUT_FILE") ;
        String begTime = "20220412" ;
        String endTime = "20220421" ;
        updatePeopleHsStatue(begTime, endTime, path);
        System.out.println("over");
    }

    /**
     * 根据日期区间获取数据并写入指定路径
     * @param begTime
     * @param endTime
     * @param path
     * @return
     */
    public static String updatePeopleHsStatue(String begTime,String endTime,String path) {
        // Returned as 1 in every case, because an IOException while fetching or writing is printed
        // and not passed on.
        String result="1";//数据获取成功
        String begTimeSuffix = "000000000";
        String endTimeSuffix = "235959999";
        // A nine-digit time part is appended, zeros for the start and 235959999 for the end, so
        // the range runs from the start of the first day to the end of the last.
        long begctime = DateUtil.stringDateTimeToLong(begTime+begTimeSuffix) ;
        long endctime = DateUtil.stringDateTimeToLong(endTime+endTimeSuffix) ;
        String url = ReadProperties.getPropertieVal("HS_DATA_URL") ;
        Map<String,String> params = new HashMap<String,String>() ;
        params.put("startTime", begctime+"");
        params.put("endTIme", endctime+"");

        try {
            InputStream inputStream = getInputStream( url, params) ;
            //将获取的数据流写入到指定路径下

            writeToLocal( path, inputStream) ;

        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
    public static InputStream getInputStream( String urlString, Map<String,String> parameters) throws IOException {
        InputStream inputStream = null ;
        HttpURLConnection httpurlconn = null;
        StringBuffer param = new StringBuffer() ;
        int count = 0 ;
        // HashMap gives no fixed key order, so either parameter may come first; the first key gets
        // ? and each later key gets &, e.g. ?startTime=A&endTIme=B.
        for( String key : parameters.keySet() ) {
            if( count == 0 ) {
                param.append("?") ;
            }
            else {
                param.append("&") ;
            }
            param.append(key).append("=").append( parameters.get( key ) ) ;
            count++;
        }
        urlString += param;
        try {
            URL url = new URL(urlString);
            if (url != null) {
                httpurlconn = (HttpURLConnection) url.openConnection();

                httpurlconn.setConnectTimeout(3*1000);//单位毫秒

                httpurlconn.setRequestMethod("GET");

                httpurlconn.setRequestProperty("Authorization", "authorization");//设置token

                // getResponseCode sends the request; any code other than 200 becomes an
                // IOException carrying that code.
                int responsecode = httpurlconn.getResponseCode();

                if (responsecode == HttpURLConnection.HTTP_OK) {
                    //从流中读取响应信息
                    inputStream = httpurlconn.getInputStream() ;

                } else {
                    throw new IOException("HTTP response code: " + responsecode);
                }
            }
        } catch (MalformedURLException e) {
            throw e;
        }
        return inputStream;
    }
    /**
     * 将给定的inputStream写入文件
     * @param destination
     * @param input
     * @throws IOException
     */
    private static void writeToLocal(String destination, InputStream input) throws IOException {
        int index;
        byte[] bytes = new byte[1024];
        // try-with-resources closes both the input stream and the file, even on error; an existing
        // file is overwritten, not appended to.
        try (InputStream in = input; FileOutputStream downloadFile = new FileOutputStream(destination)) {
            while ((index = in.read(bytes)) != -1) {
                // Only the index bytes actually read are written, because the last read can fill
                // the 1024-byte buffer only partly.
                downloadFile.write(bytes, 0, index);
                downloadFile.flush();
            }
        }
    }
}
