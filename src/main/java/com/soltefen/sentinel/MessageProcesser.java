/*
 * Uploads queued log files to a Retrofit endpoint on a repeating timer. The constructor builds the
 * RestAdapter from the given endpoint, interceptor and converter. run() schedules a task that
 * flushes cached logs, reorganises the folder through FileDao, and calls process(). process()
 * passes up to 21 files to sendFile(), which posts each file's lines asynchronously and deletes
 * the file on success, on HTTP 413, or once it is over a week old. Upload callbacks own file
 * deletion, so process() only reports whether files existed.
 */
package com.soltefen.sentinel;

import android.text.TextUtils;
import android.util.Log;

import com.soltefen.sentinel.dao.FileDao;
import com.soltefen.sentinel.dao.HttpDao;
import com.soltefen.sentinel.utils.Util;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.Callback;
import retrofit.ErrorHandler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;

public class MessageProcesser implements Runnable {
    private String url;
    private RequestInterceptor requestInterceptor;
    @SuppressWarnings("rawtypes")
    private GsonConverter gsonConverter;

    private RestAdapter restAdapter;
    Timer timer;

    /**
     * Counts ticks on which files were found, not confirmed uploads; the 16th such tick cancels
     * the timer.
     */
    private int sendSuccess = 0;

    public String getUrl() {
        return url;
    }

    /**
     * The adapter is built at once from these arguments, but nothing is scheduled until run() is
     * called.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public MessageProcesser(String urlString, RequestInterceptor ri,
                            GsonConverter gc) {
        url = urlString;
        requestInterceptor = ri;
        gsonConverter = gc;
        restAdapter = initAdapter();
        timer = new Timer();
    }



    private RestAdapter initAdapter() {
        ErrorHandler errorHandler = new ErrorHandler() {
            @Override
            public Throwable handleError(RetrofitError cause) {
                if (cause != null) {
                    if (cause.isNetworkError()) {
                        if (Sentinel.isLogFlag()) {
                        }
                    } else {
                        if (cause.getResponse() != null) {
                        }
                    }
                }

                return cause;
            }
        };
        RestAdapter ra = new RestAdapter.Builder().setEndpoint(url)
                .setConverter(gsonConverter)
                .setRequestInterceptor(requestInterceptor)
                .setErrorHandler(errorHandler).build();
        return ra;
    }

    @Override
    public void run() {
        try {
            // The first tick comes after 1000 ms, then repeats every Sentinel.getTimeInteger() ms;
            // scheduling on an already cancelled Timer throws, and that exception is swallowed
            // here.
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    // 把缓存中的log文件加入本地队列中
                    Sentinel.Flush();

                    // 整理文件夹
                    FileDao.move();
                    
                    
                    // True means only that the folder was non-empty, because each upload result
                    // arrives later in its callback.
                    if(process()) {
                    	sendSuccess++;
                        if(sendSuccess > 15) {
                            if (timer != null) {
                                try {
                                    timer.cancel();
                                } catch (Exception e) {

                                }
                            }
                        }
                    }
                }

            }, 1000, Sentinel.getTimeInteger());
        } catch (Exception e) {

        }
    }
    
    public void cancel() {
    	if(timer != null) {
    		timer.cancel();
    	}
    }
    


    /**
     * Created lazily from restAdapter on first use.
     */
    private HttpDao httpDao;

    private HttpDao getHttpDao() {
        if (null == httpDao) {
            httpDao = restAdapter.create(HttpDao.class);
        }
        return httpDao;
    }

    private boolean process() {
    	boolean ret = false;
        List<String> files = Util.getFilesOfFolder(new File(FileDao.fileName));
        Log.e("nightq","process log files = " +  files.size());
        if (files.size() > 0) {
        	ret = true;
            for (int i = 0; i < files.size(); i++) {
                final String file = files.get(i);
                // Indices 0 to 20 are sent, so 21 files go per tick; with 25 files, the last 4 are
                // deleted unsent.
                if (i > 20) {
                    try {
                        new File(file).delete();
                    } catch (Exception e) {

                    }
                    continue;
                }
                sendFile(file);

            }
        }
        return ret;
    }

    private void sendFile(final String file) {
        String data = FileDao.readDataFromFile(file);
        // "".split("\n") yields one empty element, so the isEmpty check, not the length check,
        // catches an empty file.
        String[] datas = data.split("\n");
        if (TextUtils.isEmpty(data) || datas.length == 0)
            new File(file).delete();
        else {
            try {
                getHttpDao().videoUpload(datas, new Callback<Response>() {
                    @Override
                    public void failure(RetrofitError error) {
                        if (Sentinel.isLogFlag()) {

                        }
                        // HTTP 413 means the payload is too large, so a retry would fail again and
                        // the file is dropped.
                        if (error != null && error.getResponse() != null
                                && error.getResponse().getStatus() == 413) {
                            new File(file).delete();
                        } else {

                            File file1 = new File(file);
                            // 7*24*3600*1000 = 604800000 ms fits in an int; other failures keep
                            // the file for later ticks until it is a week old.
                            if (file1.exists()
                                    && file1.lastModified() < new Date()
                                    .getTime() - 7 * 24 * 3600 * 1000) {
                                file1.delete();
                            }
                        }
                    }

                    @Override
                    public void success(Response arg0, Response arg1) {
                        new File(file).delete();
                    }
                });
            } catch (OutOfMemoryError e) {
                new File(file).delete();
            }
        }
    }


}
