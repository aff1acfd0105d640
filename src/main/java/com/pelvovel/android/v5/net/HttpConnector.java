/*
 * Runs a worker thread that polls an HTTP gateway. Each pass sends the text queued by sendData
 * plus the core's sync state commands as a GET, hands the decoded reply to the callback, and then
 * serves at most one queued DataRequest (xml, search, upload or download). The thread starts in
 * the constructor but idles until resume, and after suspend it waits again once the current pass
 * ends. Each request sent increments the shared iHTTPStart counter and is signed with MD5 digests
 * of the password plus that counter and of the password plus login. The same counter and digests
 * key the optional XOR of request and reply bytes. Each queue is locked on itself, and this
 * object's monitor is used only to wake the thread.
 */
package com.pelvovel.android.v5.net;

import com.pelvovel.android.v5.Core;
import com.pelvovel.android.v5.DataRequest;
import com.pelvovel.android.v5.tools.LCNTools;
import com.pelvovel.android.v5.tools.UTF;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.PartSource;

public class HttpConnector implements Runnable {

    /**
     * Called from stdCall on the worker thread, not on the thread that queued the data.
     */
    public interface ICallback {

        void receiveString(String data);
    }
    /**
     * Read by the worker without a lock and written by resume and suspend from other threads, so
     * it must stay volatile.
     */
    volatile boolean bRunning;
    HttpClient hc = new HttpClient();
    /**
     * FIFO of pending data requests, locked on itself; the worker takes one per pass.
     */
    LinkedList<DataRequest> dataInQueue = new LinkedList<>();
    LinkedList<DataRequest> dataOutQueue = new LinkedList<>();
    /**
     * Text appended by sendData and drained whole by each stdCall.
     */
    StringBuilder inqueue = new StringBuilder();
    StringBuilder outqueue = new StringBuilder();
    /**
     * Stays 0 until the first stdCall or xmlCall builds its URL, so only that first request
     * carries fstart=1; downloadCall and uploadCall read it but never set it.
     */
    int fstart = 0;
    /**
     * Incremented before every request and mixed into its digest and XOR key; setStart may reset
     * it from another thread.
     */
    volatile int iHTTPStart = 0;
    /**
     * Reused UTF-8 encode buffer that only grows; only the worker thread touches it, through
     * stdCall and xmlCall.
     */
    byte[] buf = new byte[1024];
    byte buf7[] = new byte[7];
    boolean bRun = false;
    int iDebug_Set = 0;
    int iDebug_Reset = 0;
    int iDebug_Reset2 = 0;
    int iDebug_Reset3 = 0;

    public void AddSet() {
        iDebug_Set++;
        iDebug_Reset2++;
        iDebug_Reset3++;
    }

    /**
     * Reset3 is clamped at zero but Reset2 is not: one AddSet and then two AddReset calls leave
     * Reset2 at -1 and Reset3 at 0.
     */
    public void AddReset() {
        iDebug_Reset++;
        iDebug_Reset2--;
        iDebug_Reset3--;
        if (iDebug_Reset3 < 0) {
            iDebug_Reset3 = 0;
        }
    }

    public ICallback getCallback() {
        return callback;
    }

    public void setCallback(ICallback callback) {
        this.callback = callback;
    }

    public boolean isRunning() {
        return this.bRunning;
    }

    /**
     * The flag is set before notify, so a worker woken here, or one that is just entering its
     * locked check, sees true.
     */
    public void resume() {
        this.bRunning = true;
        synchronized (this) {
            this.notify();
        }
    }

    public void setStart(int i) {
        iHTTPStart = i;
    }

    /**
     * Sends no notify, so the worker finishes its current pass, including any 5 second wait,
     * before it sees false and blocks.
     */
    public void suspend() {
        this.bRunning = false;
    }
    ICallback callback;
    Core core;

    public HttpConnector(Core core) {
        this.core = core;
        // A 30 second socket read timeout stops a stalled gateway from blocking the worker
        // indefinitely.
        hc.getHttpConnectionManager().getParams().setSoTimeout(30000);
        this.thread = new Thread(this);
        // The thread starts with bRunning false, so it blocks in run until resume is called.
        this.thread.start();
    }
    Thread thread;

    public void sendData(String data) {
        synchronized (inqueue) {
            inqueue.append(data);
        }
        synchronized (this) {
            // Wakes a worker in its 5 second wait so new text goes out at once instead of at the
            // next timeout.
            this.notify();
        }
    }

    /**
     * Reads and clears in one locked step, so text appended meanwhile goes out on the next call
     * rather than being lost.
     */
    private String getSendData() {
        String res = "";
        synchronized (inqueue) {
            try {
                res = inqueue.toString();
                inqueue.setLength(0);
            } catch (Exception ex) {
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, null, ex);
            }
            return res;
        }
    }

    public void putReceiveData(String data) {
        // With no callback set, the reply is discarded.
        if (callback != null) {
            callback.receiveString(data);
        }
    }

    /**
     * Reads and clears under the same lock, so each buffered character is returned once.
     */
    public String receiveData() {
        synchronized (outqueue) {
            String str = outqueue.toString();
            outqueue.setLength(0);
            return str;
        }
    }

    @Override
    public void run() {
        // The first 35 passes run back to back. From the 36th on (countCalls 35 > 34), each pass
        // waits up to 5 s or until notified.
        int countCalls = 0;
        while (true) {
            try {
                if (this.bRunning) {
                    try {
                        stdCall();
                    } catch (IOException ex) {
                        Logger.getLogger(HttpConnector.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    try {
                        this.dataCall();
                    } catch (IOException ex) {
                        Logger.getLogger(HttpConnector.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    if (countCalls > 34) {
                        try {
                            synchronized (this) {
                                this.wait(5000);
                            }
                            continue;
                        } catch (InterruptedException ex) {
                            Logger.getLogger(HttpConnector.class.getName()).log(Level.SEVERE, null, ex);
                        }

                    } else {
                        countCalls++;
                    }
                } else {
                    try {
                        synchronized (this) {
                            // Rechecked inside the lock, so a resume that ran after the outer
                            // check is not missed by an endless wait.
                            if (!this.bRunning) {
                                this.wait();
                            }
                        }
                    } catch (InterruptedException ex) {
                        Logger.getLogger(HttpConnector.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            } catch (Throwable ex) {
                // Catching Throwable keeps the polling loop alive after any failure in a pass.
                ex.printStackTrace();
            }
        }
    }

    // Sends the queued outgoing data together with the sync state commands and passes the reply to the callback.
    private void stdCall() throws IOException {
        // Incremented before hashing, so each request gets a new digest and XOR key.
        iHTTPStart++;
        String sstarttick = "" + iHTTPStart;
        String hash = core.getSettings().get("Password") + sstarttick;
        // Password plus login gives a digest that is the same on every call, unlike md5, which
        // changes with the counter.
        String spass = core.getSettings().get("Password") + core.getSettings().get("Login");
        String md5 = LCNTools.ByteA2Hex(LCNTools.md5(LCNTools.String2ByteA(hash))).toLowerCase();
        String spassmd5 = LCNTools.ByteA2Hex(LCNTools.md5(LCNTools.String2ByteA(spass))).toLowerCase();

        String data = getSendData();
        // Kept apart so that only user text, not the sync commands regenerated each call, is
        // requeued on failure.
        String queued = data;
        String syncCommands = core.GetSyncStateCommands();
        data = data + syncCommands;

        // A UTF-16 char never needs more than 3 UTF-8 bytes, so 100 chars fit in 300 bytes.
        int bytesCount = data.length() * 3;//max
        if (buf.length < bytesCount) {
            buf = new byte[bytesCount];
        }

        int byteCount = UTF.UnicodeToUtf8(buf, data, 0, data.length());

        boolean bSSL = false;
        String url = core.getSettings().get("HttpGateway");

        // The expected value has the form from:to. When the gateway's domain equals "from", the
        // URL is rebuilt on "to" over https, and XOR is then skipped.
        if (LCNTools.hasLength(core.getSettings().get("SecureDomain"))) {
            String dd[] = core.getSettings().get("SecureDomain").split(":");
            if (dd.length == 2) {
                String cdom = LCNTools.GetDomainFromUrl(url);
                if (LCNTools.cmp(cdom, dd[0])) {
                    url = LCNTools.ReplaceDomainInUrl(url, dd[1], "https");
                    bSSL = true;
                }
            }
        }

        // Bytes are XORed only when the encryption setting matches and the request is not going
        // over the https reroute.
        if (LCNTools.cmp(core.getSettings().get("Encryption"), "Syladex") && !bSSL) {
            LCNTools.XorWithKeys(buf, md5, spassmd5, core.getSettings().get("Password"), this.iHTTPStart);
        }

        String enc = LCNTools.UrlEncode(buf, 0, byteCount);

        // fstart=1 goes only on the first request, the v3 flag marks XORed data, and gw=xml is
        // added when no xml gateway is configured.
        String sreq = url + "?"
                + "start=" + iHTTPStart + (this.fstart == 0 ? "&fstart=1" : "")
                + "&data=" + enc
                + "&cid=" + core.getSettings().get("Id") + "&vl=rumba"
                + (!bSSL && "Syladex".equals(core.getSettings().get("Encryption")) ? "&v3=syladex" : "")
                + (!LCNTools.hasLength(core.getSettings().get("HttpGatewayXml")) ? "&gw=xml" : "")
                + "&v2=4.2"
                + "&id=" + core.getSettings().get("Login")
                + "&password=" + md5 + "&spassword=" + spassmd5
                + "&text=1";
        this.fstart = 1;

        GetMethod pm = new GetMethod(sreq);
        try {
            hc.executeMethod(pm);
        } catch (IOException ex) {
            // Data the request never carried goes back to the front of the queue for the next call.
            if (!pm.isRequestSent()) {
                synchronized (inqueue) {
                    // Inserted at index 0 so it precedes text appended since; data from a request
                    // that was already sent is not requeued.
                    inqueue.insert(0, queued);
                }
            }
            // Rethrown to run, which logs it; dataCall still runs in the same pass.
            throw ex;
        }

        byte mret[] = pm.getResponseBody();

        // The first six reply bytes are compared with the encryption marker; on a match they are
        // dropped and the rest is XORed back with this request's keys and counter.
        StringBuilder sig = new StringBuilder();
        for (int i = 0; i < 6 && i < mret.length; i++) {
            sig.append((char) mret[i]);
        }
        if (sig.toString().equals("Syladex")) {
            byte newre[] = new byte[mret.length - 6];
            for (int i = 6; i < mret.length; i++) {
                newre[i - 6] = mret[i];
            }
            mret = newre;

            LCNTools.XorWithKeys(mret, md5, spassmd5, core.getSettings().get("Password"), this.iHTTPStart);
        }
        StringBuilder finalstr = new StringBuilder();
        UTF.Utf8ToUnicodeOver(mret, 0, mret.length, finalstr);

        putReceiveData(finalstr.toString());
    }

    /**
     * Sends no notify; the request waits for the next pass of run.
     */
    public void sendDataRequest(DataRequest dr) {
        synchronized (dataInQueue) {
            dataInQueue.addLast(dr);
        }
    }

    private DataRequest internalGetDataRequest() {
        synchronized (dataInQueue) {
            return dataInQueue.poll();
        }
    }

    private void internalSendDataRequest(DataRequest req) {
        // Does nothing for a null request or one without a DataCall, so such results are dropped
        // silently.
        if (req == null) {
            return;
        }
        if (req.getDataCall() != null) {
            req.getDataCall().dataCall(req);
        }

    }

    /**
     * Serves one request per pass. A null type or "search" goes to xmlCall, and any type that is
     * not matched gets no callback at all.
     */
    private void dataCall() throws IOException {
        DataRequest dr = internalGetDataRequest();
        if (dr == null) {
            return;
        }
        if (dr.getType() == null) {
            xmlCall(dr);
        } else if (LCNTools.cmp(dr.getType(), "search")) {
            xmlCall(dr);
        } else if (LCNTools.cmp(dr.getType(), "upload")) {
            uploadCall(dr);
        } else if (LCNTools.cmp(dr.getType(), "download")) {
            downloadCall(dr);
        }

    }

    private void downloadCall(DataRequest dr) throws IOException {
        // These early errors are reported through the callback without using a counter value.
        if (dr.getName() == null) {
            dr.setError("No name to download file");
            this.internalSendDataRequest(dr);
            return;
        }
        iHTTPStart++;
        String sstarttick = "" + iHTTPStart;
        String hash = core.getSettings().get("Password") + sstarttick;
        String spass = core.getSettings().get("Password") + core.getSettings().get("Login");
        String md5 = LCNTools.ByteA2Hex(LCNTools.md5(LCNTools.String2ByteA(hash))).toLowerCase();
        String spassmd5 = LCNTools.ByteA2Hex(LCNTools.md5(LCNTools.String2ByteA(spass))).toLowerCase();


        String url = core.getSettings().get("HttpGatewayDownload");

        // Uses fstart but never sets it; the file name is sent as URL-encoded UTF-8.
        String sreq = url + "?"
                + "start=" + iHTTPStart + (fstart == 0 ? "&fstart=1" : "")
                + "&cid=" + core.getSettings().get("Id")
                + "&v2=5&version=5"
                + "&id=" + core.getSettings().get("Login")
                + "&password=" + md5 + "&spassword=" + spassmd5
                +"&name="+LCNTools.UrlEncode(dr.getName().getBytes("UTF-8"))
                + "&text=1";
        GetMethod pm = new GetMethod(sreq);
        try {
            if (pm != null) {
                hc.executeMethod(pm);
                byte mret[] = pm.getResponseBody();
                // A null body returns without calling back, so the requester is never notified.
                if (mret == null) {
                    return;
                }
                StringBuilder finalstr = new StringBuilder();
                UTF.Utf8ToUnicodeOver(mret, 0, mret.length, finalstr);

                //read
                dr.setOut(finalstr.toString());
                this.internalSendDataRequest(dr);
            }
        } catch (Exception ex) {
            // Failures are only logged here, so the request gets no callback and is not retried.
            Logger.getLogger(HttpConnector.class.getName()).log(Level.SEVERE, null, ex);
            System.out.print("SysMessage! HttpConn.downloadCall() -> " + ex.getLocalizedMessage());
        }
    }

    private void uploadCall(final DataRequest dr) throws IOException {
        // A missing name or payload is reported through the callback before any network use.
        if (dr.getName() == null) {
            dr.setError("No name to upload file");
            this.internalSendDataRequest(dr);
            return;
        }
        if (dr.getIn() == null) {
            dr.setError("No data to upload");
            this.internalSendDataRequest(dr);
            return;
        }
        iHTTPStart++;
        String sstarttick = "" + iHTTPStart;
        String hash = core.getSettings().get("Password") + sstarttick;
        String spass = core.getSettings().get("Password") + core.getSettings().get("Login");
        String md5 = LCNTools.ByteA2Hex(LCNTools.md5(LCNTools.String2ByteA(hash))).toLowerCase();
        String spassmd5 = LCNTools.ByteA2Hex(LCNTools.md5(LCNTools.String2ByteA(spass))).toLowerCase();



        String url = core.getSettings().get("HttpGatewayUpload");

        String sreq = url + "?"
                + "start=" + iHTTPStart + (fstart == 0 ? "&fstart=1" : "")
                + "&cid=" + core.getSettings().get("Id")
                + "&v2=5&version=5"
                + "&id=" + core.getSettings().get("Login")
                + "&password=" + md5 + "&spassword=" + spassmd5
                + "&text=1";
        PostMethod pm = new PostMethod(sreq);


        // Encoded once, so getLength and every stream created agree on the size.
        final byte[] inBytes = dr.getIn().getBytes("UTF-8");
        Part[] parts = {
            new FilePart("file1", new PartSource() {
                public long getLength() {
                    return inBytes.length;
                }

                public String getFileName() {
                    return dr.getName();
                }

                public InputStream createInputStream() throws IOException {
                    return new ByteArrayInputStream(inBytes);
                }
            })
        };
        MultipartRequestEntity mre = new MultipartRequestEntity(parts, pm.getParams()) {
            @Override
            public void writeRequest(OutputStream out) throws IOException {
                // Every byte goes through write(int), so the multipart body reaches the connection
                // one byte at a time.
                class MyOutputStream extends OutputStream {

                    OutputStream out;

                    public MyOutputStream(OutputStream out) {
                        this.out = out;
                    }

                    @Override
                    public void write(int b) throws IOException {
                        out.write(b);
                    }
                }

                super.writeRequest(new MyOutputStream(out));
            }
        };
        pm.setRequestEntity(mre);

        // Network failures propagate to run and are logged there, leaving the request without a
        // callback.
        hc.executeMethod(pm);
        byte mret[] = pm.getResponseBody();
        StringBuilder br = new StringBuilder();
        UTF.Utf8ToUnicodeOver(mret, 0, mret.length, br);
        dr.setOut(br.toString());
        this.internalSendDataRequest(dr);
    }

    private void xmlCall(DataRequest dr) throws IOException {
        iHTTPStart++;
        String sstarttick = "" + iHTTPStart;
        String hash = core.getSettings().get("Password") + sstarttick;
        String spass = core.getSettings().get("Password") + core.getSettings().get("Login");
        String md5 = LCNTools.ByteA2Hex(LCNTools.md5(LCNTools.String2ByteA(hash))).toLowerCase();
        String spassmd5 = LCNTools.ByteA2Hex(LCNTools.md5(LCNTools.String2ByteA(spass))).toLowerCase();


        // Must not be null, because its length is read next.
        String data = dr.getIn();

        int bytesCount = data.length() * 3;//max
        if (buf.length < bytesCount) {
            buf = new byte[bytesCount];
        }

        int byteCount = UTF.UnicodeToUtf8(buf, data, 0, data.length());



        String url = "";
        boolean bSSL = false;
        // Search requests use their own gateway, skipping both the SecureDomain rewrite and XOR.
        if (LCNTools.cmp(dr.getType(), "search")) {
            url = core.getSettings().get("HttpGatewayXmlSearch");
        } else {
            url = core.getSettings().get("HttpGatewayXml");

            if (LCNTools.hasLength(core.getSettings().get("SecureDomain"))) {
                String dd[] = core.getSettings().get("SecureDomain").split(":");
                if (dd.length == 2) {
                    String cdom = LCNTools.GetDomainFromUrl(url);
                    if (LCNTools.cmp(cdom, dd[0])) {
                        url = LCNTools.ReplaceDomainInUrl(url, dd[1], "https");
                        bSSL = true;
                    }
                }
            }

            if (LCNTools.cmp(core.getSettings().get("Encryption"), "Syladex") && !bSSL) {
                LCNTools.XorWithKeys(buf, md5, spassmd5, core.getSettings().get("Password"), this.iHTTPStart);
            }
        }

        String enc = LCNTools.UrlEncode(buf, 0, byteCount);

        String sreq = url + "?"
                + "start=" + iHTTPStart + (this.fstart == 0 ? "&fstart=1" : "")
                + "&data=" + enc
                + "&cid=" + core.getSettings().get("Id") + "&vl=rumba"

                + ("Syladex".equals(core.getSettings().get("Encryption")) && !bSSL ? "&v3=syladex" : "")
                + "&v2=4a"
                + "&id=" + core.getSettings().get("Login")
                + "&password=" + md5 + "&spassword=" + spassmd5
                + "&text=1";
        // Shares fstart with stdCall, so whichever of the two sends first carries fstart=1.
        this.fstart = 1;

        GetMethod pm = new GetMethod(sreq);
        hc.executeMethod(pm);


        byte mret[] = pm.getResponseBody();

        StringBuilder sig = new StringBuilder();
        for (int i = 0; i < 6 && i < mret.length; i++) {
            sig.append((char) mret[i]);
        }
        if (sig.toString().equals("Syladex")) {
            byte newre[] = new byte[mret.length - 6];
            for (int i = 6; i < mret.length; i++) {
                newre[i - 6] = mret[i];
            }
            mret = newre;

            LCNTools.XorWithKeys(mret, md5, spassmd5, core.getSettings().get("Password"), this.iHTTPStart);
        }
        //read
        StringBuilder finalstr = new StringBuilder();
        UTF.Utf8ToUnicodeOver(mret, 0, mret.length, finalstr);

        dr.setOut(finalstr.toString());


        this.internalSendDataRequest(dr);
    }
}
