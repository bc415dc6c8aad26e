/*
 * Runs CosUploadManager against a local HTTPS MockWebServer and inspects the requests it receives.
 * setUp builds a certificate for localhost, serves with it, and writes it into a temporary PKCS12
 * trust store named in the JVM trust properties. It also fills CosTokenManager with a token whose
 * domain is the local server and clears the manager singleton. Each test writes a report file into
 * the app's files directory and calls report2Cos with a report kind, then checks either one signed
 * PUT or a multipart upload.
 */
package com.tencent.hawk.reporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tencent.hawk.cloudctrol.CCInfo;
import com.tencent.hawk.utils.AttachmentUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * Uploads of the report files to a local object-storage server over HTTPS, whose certificate the
 * default trust store (javax.net.ssl.trustStore) holds. The JDK's TLS reads that store anew when
 * it changes (Conscrypt would keep the first one it read).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CosUploadManagerTest {
    private MockWebServer server;
    private Context context;
    /**
     * The JVM's default HTTPS socket factory, saved in setUp and put back in tearDown so any
     * factory set during a test does not carry over.
     */
    private SSLSocketFactory defaultFactory;

    @Before
    public void setUp() throws Exception {
        // The name localhost matches the host in the token's domain, so hostname verification
        // accepts the server.
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("localhost").build();
        server = new MockWebServer();
        // The second argument false means the server does not act as a tunnelling proxy.
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false);
        server.start();
        KeyStore trust = KeyStore.getInstance("PKCS12");
        // load(null, null) creates an empty store for the certificate entry.
        trust.load(null, null);
        trust.setCertificateEntry("cos", certificate.certificate());
        File trustFile = File.createTempFile("cos", ".p12");
        FileOutputStream out = new FileOutputStream(trustFile);
        trust.store(out, "pw".toCharArray());
        out.close();
        System.setProperty("javax.net.ssl.trustStore", trustFile.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "pw");
        defaultFactory = HttpsURLConnection.getDefaultSSLSocketFactory();

        context = RuntimeEnvironment.getApplication();
        Map<String, String> cosInfo = new HashMap<String, String>();
        for (String key : new String[]{"bucket", "region", "tmpSecretId", "tmpSecretKey", "sessionToken"}) {
            // Each field gets its own name plus 1, e.g. tmpSecretId1 and sessionToken1, which the
            // header assertions look for.
            cosInfo.put(key, key + "1");
        }
        // Host and port only; upload requests reach this server because their URL is built from
        // this domain.
        cosInfo.put("domain", "localhost:" + server.getPort());
        CosTokenManager.getInstance().updateCosToken(cosInfo);
        // Clearing the singleton makes initOnce create a new manager with this test's context.
        ReflectionHelpers.setStaticField(CosUploadManager.class, "instance", null);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
        HttpsURLConnection.setDefaultSSLSocketFactory(defaultFactory);
    }

    private void write(String name, String text) throws Exception {
        FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    @Test
    public void thePerfReportGoesInOneSignedPut() throws Exception {
        write("perfsight_report", "level1 60fps");
        server.enqueue(new MockResponse());
        CosUploadManager.initOnce(context);
        // Kind 0 is expected to send the perfsight_report file just written.
        assertTrue(CosUploadManager.report2Cos(0));
        RecordedRequest put = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("PUT", put.getMethod());
        assertEquals(CosTokenManager.getInstance().getTokenBean().uriPath, put.getPath());
        assertEquals("level1 60fps", put.getBody().readUtf8());
        // Content-MD5 is the Base64 of the body's MD5 digest, and it is signed together with host,
        // as the q-header-list checked below shows.
        assertEquals(AttachmentUtil.toMd5ByteToBase64String("level1 60fps"), put.getHeader("Content-MD5"));
        assertEquals("sessionToken1", put.getHeader("x-cos-security-token"));
        assertTrue(put.getHeader("Authorization").startsWith("q-sign-algorithm=sha1&q-ak=tmpSecretId1&"));
        assertTrue(put.getHeader("Authorization").contains("&q-header-list=content-md5;host&q-url-param-list=&"));
    }

    @Test
    public void aBinReportOverTheBlockSizeGoesInPartsAndIsCompleted() throws Exception {
        // Sets a block size of 4 before initOnce, applied by initCCMap, so the 10-byte file splits
        // into 4 + 4 + 2 bytes: abcd, efgh and ij.
        CCInfo.setCC("APM_CUSTOM_FILE_REPORT_COS_BLOCK", 4, 9);
        CosUploadManager.initOnce(context);
        CCInfo.initCCMap();
        write("perfsight_bin_report", "abcdefghij");
        // Responses are queued in request order: initiate returns upload ID u1, each of the three
        // parts returns an ETag, and the last answers the completion.
        server.enqueue(new MockResponse().setBody("<InitiateMultipartUploadResult><UploadId>u1</UploadId></InitiateMultipartUploadResult>"));
        for (int i = 1; i <= 3; i++) {
            server.enqueue(new MockResponse().setHeader("ETag", "\"e" + i + "\""));
        }
        server.enqueue(new MockResponse());
        assertTrue(CosUploadManager.report2Cos(1));
        String path = CosTokenManager.getInstance().getTokenBean().uriPath;
        assertEquals(path + "?uploads", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        String[] parts = {"abcd", "efgh", "ij"};
        for (int i = 1; i <= 3; i++) {
            RecordedRequest part = server.takeRequest(5, TimeUnit.SECONDS);
            assertEquals(path + "?partNumber=" + i + "&uploadId=u1", part.getPath());
            assertEquals(parts[i - 1], part.getBody().readUtf8());
        }
        RecordedRequest complete = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals(path + "?uploadId=u1", complete.getPath());
        String xml = complete.getBody().readUtf8();
        // The completion XML pairs each part number with the ETag from that part's response,
        // quotes included.
        assertTrue(xml, xml.contains("<PartNumber>3</PartNumber>\n<ETag>\"e3\"</ETag>"));
        assertTrue(xml.endsWith("</CompleteMultipartUpload>"));
    }
}
