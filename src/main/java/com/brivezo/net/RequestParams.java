/*
 * Collects request parameters in two concurrent maps, plain string pairs and file uploads, plus an
 * action and an HTTP method that starts as GET. Every constructor runs initFields() first, so the
 * maps exist before anything is added. createUrlParams() turns the string pairs into a URL query.
 * getRequestBody() builds a multipart body when any file is present and a form-encoded body
 * otherwise. The two maps are keyed independently, so size() counts a key held in both twice, and
 * remove() clears it from both.
 */
package com.brivezo.net;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.brivezo.net.core.HttpMethod;
import com.brivezo.util.TextUtil;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Http请求参数
 */
public final class RequestParams {

    private static String defaultEncoding = "UTF-8";
    private static HttpMethod defaultMethod = HttpMethod.GET;

    /**
     * ConcurrentHashMap accepts no null keys or values, which is why the add methods drop a pair
     * with a null side. Its iteration order is not insertion order, so parameters can appear in
     * any order in the query or body.
     */
    private ConcurrentHashMap<String, String> urlParams;     // URL 后面我们平时加的&xxx=xxxx&yyy=yyyy
    private ConcurrentHashMap<String, FileWrapper> fileParams;  // 文件上传这一块是用于保存将要上传到服务器上的文件,我们可以用String的key,将其保存到map中

    /**
     * Read through getAction() and set only by the one-string constructor or setAction(). Nothing
     * in this class combines it with the parameters.
     */
    String action;

    /**
     * Package-private so that HttpRequestClient and RequestWrapper can reach it through
     * mParams.setMethod(). Only initFields() and setMethod() write it.
     */
    HttpMethod method;

    //----------------------------------构造函数 start------------------------------------------/
    public RequestParams() {
        initFields();
    }

    /**
     * Only the other instance's entries are copied, through addAll(). Its action and method are
     * not taken, so the copy starts with a null action and GET.
     */
    public RequestParams(RequestParams params) {
        initFields();
        addAll(params);
    }

    public RequestParams(String action) {
        initFields();
        this.action = action;
    }

    public RequestParams(final String key, final String value) {
        initFields();
        add(key, value);
    }

    /**
     * add() skips any entry whose key or value is null.
     */
    public RequestParams(final Map<String, String> source) {
        initFields();
        for (Map.Entry<String, String> entry : source.entrySet()) {
            add(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Each constructor calls this first. Calling it again later would drop every parameter added
     * so far.
     */
    private void initFields() {
        urlParams = new ConcurrentHashMap<>();
        fileParams = new ConcurrentHashMap<>();
        method = defaultMethod;
    }
    //----------------------------------构造函数 end-----------------------------------------------/

    /**
     * 构造了HttpEntity中的(key=value&key1=value1的模式:单纯的字符的拼接).
     */
    private String buildUrlParamString() {
        // Builds k1=v1&k2=v2 from the map's entries, each key and value passed through
        // TextUtil.encodeUTF8. An empty map gives an empty string.
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            // The & goes before every pair except the first, so there is never one at either end.
            if (sb.length() > 0) {
                sb.append("&");
            }
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(TextUtil.encodeUTF8(key)).append("=").append(TextUtil.encodeUTF8(value));
        }

        return sb.toString();
    }

    /**
     * The double, int, long and boolean overloads all go through String.valueOf: 2.5 becomes "2.5"
     * and true becomes "true".
     */
    public RequestParams add(String key, double value) {
        return this.add(key, String.valueOf(value));
    }

    public RequestParams add(String key, int value) {
        return this.add(key, String.valueOf(value));
    }

    public RequestParams add(String key, long value) {
        return this.add(key, String.valueOf(value));
    }

    /**
     * The wrapper is stored as given, not copied, so after addAll() both instances hold the same
     * FileWrapper objects.
     */
    public RequestParams add(String key, FileWrapper fileWapper) {
        if (null != key && null != fileWapper) {
            fileParams.put(key, fileWapper);
        }
        return this;
    }

    /**
     * Adds a file to the request
     *
     * @param key  the key name for the new param.
     * @param file the file to add.
     */
    public RequestParams add(String key, File file) {
        // The file's own name becomes the name reported for the upload.
        return this.add(key, file.getName(), file);
    }

    /**
     * Adding again with an existing key replaces the earlier value, since the map keeps one value
     * per key.
     */
    public RequestParams add(String key, String value) {
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
        return this;
    }

    public RequestParams add(String key, String fileName, File file) {
        return this.add(key, fileName, file, null);
    }

    /**
     * A null fileName is stored as is, and FileWrapper.getFileName() later reports it as
     * "nofilename".
     */
    public RequestParams add(String key, String fileName, File file, String contentType) {
        if (key != null && file != null) {
            fileParams.put(key, new FileWrapper(file, fileName, contentType));
        }
        return this;
    }

    /**
     * Adds a boolean value to the request with the given name.
     *
     * @param key   the key name for the parameter.
     * @param value the boolean value for the parameter.
     */
    public RequestParams add(String key, boolean value) {
        return this.add(key, String.valueOf(value));
    }

    /**
     * Adds all parameters from the supplied {@link RequestParams} into this instance.
     *
     * @param params additional {@link RequestParams} to add.
     */
    public RequestParams addAll(RequestParams params) {
        for (Map.Entry<String, String> en : params.urlParams.entrySet()) {
            this.add(en.getKey(), en.getValue());
        }
        for (Map.Entry<String, FileWrapper> en : params.fileParams.entrySet()) {
            this.add(en.getKey(), en.getValue());
        }
        return this;
    }

    public void clear() {
        urlParams.clear();
        fileParams.clear();
    }

    /**
     * A null or empty url gives "", with no query at all. Otherwise the ? is always appended, so
     * with no string pairs "list" becomes "list?". File parameters never appear in the query.
     */
    public String createUrlParams(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        } else {
            return url + "?" + buildUrlParamString();
        }
    }

    public int fileParamsSize() {
        return fileParams.size();
    }

    public String getAction() {
        return action;
    }

    public List<String> getFileKeyList() {
        List<String> tmplist = new ArrayList<>();
        for (Map.Entry<String, FileWrapper> entry : fileParams.entrySet()) {
            tmplist.add(entry.getKey());
        }
        return tmplist;
    }

    /**
     * A null key gives an empty wrapper instead of null, but an unknown key still gives null from
     * the map.
     */
    public FileWrapper getFileParams(String key) {
        if (null == key) {
            return new FileWrapper(null, null, null);
        }
        return fileParams.get(key);
    }

    public List<String> getKeyList() {
        List<String> tmplist = new ArrayList<>();
        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            tmplist.add(entry.getKey());
        }
        return tmplist;
    }

    /**
     * 在实际使用时会根据请求的类型生成对应的HttpEntity.这也意味着在okhttp请求中RequestBody其实就是
     * 类似httpEntity一样.
     */
    @NonNull
    public RequestBody getRequestBody() {
        // When any file is present the body becomes multipart. Every string pair is added as a
        // form-data part first, and the file part comes last.
        if (fileParams.size() > 0) {     // 此处意味着要上传文件.
            MultipartBuilder multipartBuilder = new MultipartBuilder();
            for (String key : ((AbstractMap<String, String>) urlParams).keySet()) {
                multipartBuilder.addFormDataPart(key, urlParams.get(key));
            }
            Iterator<String> fileKeys = ((AbstractMap<String, FileWrapper>) fileParams).keySet().iterator();
            // Only the key the iterator yields first is used. With a ConcurrentHashMap that need
            // not be the first file added.
            if (fileKeys.hasNext()) {
                String key = fileKeys.next();
                FileWrapper fileWrapper = fileParams.get(key);
                // A file added without a content type gets a part without one.
                String contentType = fileWrapper.getContentType();
                RequestBody fileBody = RequestBody.create(contentType != null ? MediaType.parse(contentType) : null,
                        fileWrapper.getFile());
                multipartBuilder.addFormDataPart(key, fileWrapper.getFileName(), fileBody);
                return multipartBuilder.build();  // 只上传第一个文件.
            }
        }

        // 此处意味着只有键值对的表单
        FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
        // With no files, every string pair goes into an application/x-www-form-urlencoded body.
        for (String key : ((AbstractMap<String, String>) urlParams).keySet()) {
            formEncodingBuilder.add(key, urlParams.get(key));
        }
        return formEncodingBuilder.build();
    }

    /**
     * A null key gives "", while an unknown key gives null.
     */
    public String getUrlParam(String key) {
        if (null == key) {
            return "";
        }
        return urlParams.get(key);
    }

    public boolean isFileParam(String key) {
        return fileParams.containsKey(key);
    }

    public RequestParams remove(String key) {
        urlParams.remove(key);
        fileParams.remove(key);
        return this;
    }

    public RequestParams removeFile(String key) {
        fileParams.remove(key);
        return this;
    }

    public RequestParams setAction(String action) {
        this.action = action;
        return this;
    }

    public void setMethod(HttpMethod httpMethod) {
        this.method = httpMethod;
    }

    /**
     * A key held both as a string and as a file counts twice here.
     */
    public int size() {
        return urlParams.size() + fileParams.size();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        // Files appear as key=FILE, so file contents are never read. Unlike buildUrlParamString,
        // nothing here is encoded.
        for (Map.Entry<String, FileWrapper> entry : fileParams.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append("FILE");
        }
        return sb.toString();
    }

    /**
     * Wrapper class around a file, its file name and its content type
     */
    protected static class FileWrapper {
        public File mFile;
        public String mFileName;
        public String mContentType; // mime type

        public FileWrapper(File file, String fileName, String contentType) {
            this.mFile = file;
            this.mFileName = fileName;
            this.mContentType = contentType;
        }

        public String getContentType() {
            return mContentType;
        }

        public File getFile() {
            return mFile;
        }

        /**
         * A null name is reported as "nofilename", and getRequestBody() uses that as the part's
         * file name.
         */
        public String getFileName() {
            return mFileName != null ? mFileName : "nofilename";
        }

        public void setContentType(String mContentType) {
            this.mContentType = mContentType;
        }

        public void setFile(File mFile) {
            this.mFile = mFile;
        }

    }

}
