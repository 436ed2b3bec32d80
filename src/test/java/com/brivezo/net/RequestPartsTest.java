/*
 * Tests parts of the networking layer on their own, with no backend. RequestParams must build a
 * multipart body when a File is added, and RetryInterceptor is driven through a hand-written
 * Interceptor.Chain whose response bodies record when they are closed. RequestCacheHelper gets a
 * cursor factory that keeps every cursor it makes, and HttpRequestClient cancels a request to a
 * local socket that accepts the connection but never answers.
 */
package com.brivezo.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;

import com.brivezo.AppRule;
import com.brivezo.net.cache.RequestCacheHelper;
import com.brivezo.net.result.HttpResult;
import com.squareup.okhttp.Connection;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okio.Buffer;

/** A request's way without the backend: its file body, its retries, its cache lookups and its cancel. */
@RunWith(RobolectricTestRunner.class)
public class RequestPartsTest {

    /**
     * The Robolectric application context, shared by the cache helper and the HTTP request.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void fileAddedWithoutContentTypeMakesAMultipartBody() throws IOException {
        File poster = File.createTempFile("poster", ".png");
        try (FileOutputStream out = new FileOutputStream(poster)) {
            out.write("PNG-DATA".getBytes("UTF-8"));
        }
        // The file is added with no content type; the body must still be multipart so it can carry
        // both the text field and the file.
        RequestBody body = new RequestParams("upload").add("name", "a").add("poster", poster).getRequestBody();
        assertEquals("multipart", body.contentType().type());
        Buffer sent = new Buffer();
        // Writing the body into an okio Buffer shows the file's bytes are actually included.
        body.writeTo(sent);
        assertTrue(sent.readUtf8().contains("PNG-DATA"));
    }

    @Test
    public void retriesCloseEachAnswerGivenUp() throws IOException {
        List<Boolean> closed = new ArrayList<>();
        Request request = new Request.Builder().url("http://127.0.0.1/").build();
        // The chain answers 500 twice and then 200, so the interceptor must make three calls and
        // stop at the first success, well within its limit of 5.
        new RetryInterceptor(5).intercept(new Interceptor.Chain() {
            public Request request() {
                return request;
            }

            public Response proceed(Request r) {
                // The index is taken before adding, so every response body closes its own slot in
                // the list.
                int i = closed.size();
                closed.add(false);
                return new Response.Builder().request(r).protocol(Protocol.HTTP_1_1).code(i < 2 ? 500 : 200)
                        .body(new ResponseBody() {
                            public MediaType contentType() {
                                return null;
                            }

                            public long contentLength() {
                                return 0;
                            }

                            public okio.BufferedSource source() {
                                return new Buffer();
                            }

                            public void close() {
                                closed.set(i, true);
                            }
                        }).build();
            }

            public Connection connection() {
                // No connection is given; the interceptor must work from the request and responses
                // alone.
                return null;
            }
        });
        // Both 500 answers are closed once given up, and the 200 answer stays open for the caller
        // to read.
        assertEquals(Arrays.asList(true, true, false), closed);
    }

    @Test
    public void cacheLookupsCloseTheirCursor() {
        List<Cursor> cursors = new ArrayList<>();
        // The lambda matches SQLiteDatabase.CursorFactory.newCursor, so every cursor a lookup
        // opens is recorded and can be checked afterwards.
        RequestCacheHelper helper = new RequestCacheHelper(context, "db_json_test", (db, driver, table, query) -> {
            cursors.add(new SQLiteCursor(driver, table, query));
            return cursors.get(cursors.size() - 1);
        }, 1);
        helper.insertCacheData("key", "{}", Long.MAX_VALUE);
        assertEquals("{}", helper.queryCacheData("key").data);
        // A key that was never stored gives null, and that lookup still opens and must close a
        // cursor.
        assertNull(helper.queryCacheData("other"));
        // Two lookups, one hit and one miss, make exactly two cursors, both checked closed next.
        assertEquals(2, cursors.size());
        assertTrue(cursors.get(0).isClosed() && cursors.get(1).isClosed());
    }

    @Test
    public void requestCancelledOnTheWayGetsNoFinish() throws Exception {
        List<String> events = new ArrayList<>();
        // Bound to loopback on a free port with a backlog of 1; the test never writes a response
        // on this socket.
        ServerSocket slow = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        HttpRequest request = new HttpRequest(context, "http://127.0.0.1:" + slow.getLocalPort() + "/slow", new RequestParams());
        HttpRequestClient.getInstance().startRequest(context, request, new AsyncHttpResponseHandler.SimpleHttpResponseHandler() {
            @Override
            public void onCancel(int action) {
                events.add("cancel");
            }

            @Override
            public void onFinish(HttpResult result) {
                events.add("finish");
            }
        });
        // the request has reached the server, which has not answered yet
        Socket connection = slow.accept();
        HttpRequestClient.getInstance().cancelRequests(context, request, true);
        connection.close();
        slow.close();
        // Sleeping gives the request thread time to see the dropped connection, and idling then
        // runs its posted callbacks, so a late onFinish would show up in events.
        Thread.sleep(1000);
        AppRule.idle(100);
        assertEquals(Arrays.asList("cancel"), events);
    }
}
