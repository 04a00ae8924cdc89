// Replacement for afinal's FinalHttp: GET/POST over Apache HttpClient 4.5 on a worker thread,
// results delivered to the AjaxCallBack on the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class FinalHttp {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "FinalHttp");
			t.setDaemon(true);
			return t;
		}
	});

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private String charset = "utf-8";
	private int timeout = 10000;
	private int retryCount = 3;
	private CookieStore cookieStore;
	private SSLSocketFactory sslSocketFactory;
	private CloseableHttpClient client;

	public void addHeader(String header, String value) {
		headers.put(header, value);
	}

	public synchronized void configCharset(String charSet) {
		if (charSet != null && charSet.trim().length() != 0) {
			charset = charSet;
		}
	}

	public synchronized void configTimeout(int timeoutMillis) {
		timeout = timeoutMillis;
		client = null;
	}

	public synchronized void configRequestExecutionRetryCount(int count) {
		retryCount = count;
		client = null;
	}

	public synchronized void configCookieStore(CookieStore store) {
		cookieStore = store;
		client = null;
	}

	public synchronized void configSSLSocketFactory(SSLSocketFactory factory) {
		sslSocketFactory = factory;
		client = null;
	}

	public void get(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		if (params != null) {
			String query = params.getParamString(charset);
			if (query.length() != 0) {
				url = url + (url.indexOf('?') < 0 ? "?" : "&") + query;
			}
		}
		send(new HttpGet(url), callBack);
	}

	public void post(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		HttpPost post = new HttpPost(url);
		if (params != null) {
			post.setEntity(toEntity(params));
		}
		send(post, callBack);
	}

	private HttpEntity toEntity(AjaxParams params) {
		Charset cs = Charset.forName(charset);
		if (params.getFileParams().isEmpty()) {
			return new UrlEncodedFormEntity(params.getParamsList(), cs);
		}
		MultipartEntityBuilder builder = MultipartEntityBuilder.create().setCharset(cs);
		ContentType text = ContentType.create("text/plain", cs);
		for (NameValuePair p : params.getParamsList()) {
			builder.addTextBody(p.getName(), p.getValue(), text);
		}
		for (Map.Entry<String, File> e : params.getFileParams().entrySet()) {
			String type = URLConnection.guessContentTypeFromName(e.getValue().getName());
			builder.addBinaryBody(e.getKey(), e.getValue(),
					type != null ? ContentType.create(type) : ContentType.APPLICATION_OCTET_STREAM, e.getValue().getName());
		}
		return builder.build();
	}

	private synchronized RequestConfig requestConfig() {
		return RequestConfig.custom().setConnectTimeout(timeout).setSocketTimeout(timeout)
				.setConnectionRequestTimeout(timeout).build();
	}

	private synchronized CloseableHttpClient client() {
		if (client == null) {
			// Explicit socket factories: HttpClient's default TLS factory needs classes that the
			// platform's older org.apache.http.conn.ssl (android-all) replaces.
			RegistryBuilder<ConnectionSocketFactory> sockets = RegistryBuilder.<ConnectionSocketFactory>create()
					.register("http", PlainConnectionSocketFactory.getSocketFactory());
			// With no factory configured, this stub registers no https scheme, so https URLs fail
			// to connect; afinal's FinalHttp registers a default SSL socket factory for https when
			// it is constructed.
			if (sslSocketFactory != null) {
				sockets.register("https", new LayeredSocketAdapter(sslSocketFactory));
			}
			PoolingHttpClientConnectionManager connections = new PoolingHttpClientConnectionManager(sockets.build());
			connections.setMaxTotal(20);
			connections.setDefaultMaxPerRoute(10);
			HttpClientBuilder builder = HttpClientBuilder.create().setConnectionManager(connections)
					.setDefaultRequestConfig(requestConfig())
					.setRetryHandler(new DefaultHttpRequestRetryHandler(retryCount, false));
			if (cookieStore != null) {
				builder.setDefaultCookieStore(cookieStore);
			}
			client = builder.build();
		}
		return client;
	}

	/** HTTPS through the configured SSLSocketFactory: a plain connect, then its TLS layer. */
	private static class LayeredSocketAdapter implements LayeredConnectionSocketFactory {
		private final SSLSocketFactory factory;

		LayeredSocketAdapter(SSLSocketFactory factory) {
			this.factory = factory;
		}

		@Override
		public Socket createSocket(HttpContext context) {
			return new Socket();
		}

		@Override
		public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remote,
				InetSocketAddress local, HttpContext context) throws IOException {
			Socket s = socket != null ? socket : new Socket();
			if (local != null) {
				s.bind(local);
			}
			s.connect(remote, connectTimeout);
			return createLayeredSocket(s, host.getHostName(), remote.getPort(), context);
		}

		@Override
		public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context)
				throws IOException {
			return factory.createSocket(socket, target, port, true);
		}
	}

	@SuppressWarnings("unchecked")
	private void send(final HttpRequestBase request, AjaxCallBack<? extends Object> cb) {
		final AjaxCallBack<Object> callBack = (AjaxCallBack<Object>) cb;
		for (Map.Entry<String, String> e : headers.entrySet()) {
			request.addHeader(e.getKey(), e.getValue());
		}
		request.setConfig(requestConfig());
		final CloseableHttpClient httpClient = client();
		final String cs = charset;
		onMain(new Runnable() {
			@Override
			public void run() {
				if (callBack != null) {
					callBack.onStart();
				}
			}
		});
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Runnable result;
				try {
					HttpResponse response = httpClient.execute(request);
					final int status = response.getStatusLine().getStatusCode();
					HttpEntity entity = response.getEntity();
					final String body = entity == null ? null : EntityUtils.toString(entity, cs);
					if (status < 300) {
						result = new Runnable() {
							@Override
							public void run() {
								callBack.onSuccess(body);
							}
						};
					} else {
						final String reason = response.getStatusLine().getReasonPhrase();
						result = new Runnable() {
							@Override
							public void run() {
								callBack.onFailure(new Exception(status + " " + reason), status, reason);
							}
						};
					}
				} catch (final Throwable e) {
					result = new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, 0, e.getMessage());
						}
					};
				}
				if (callBack != null) {
					mainHandler.post(result);
				}
			}
		});
	}

	private void onMain(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			mainHandler.post(r);
		}
	}
}
