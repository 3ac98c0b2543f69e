/*
 * Compresses everything written to the response with gzip. It sets Content-Encoding when
 * constructed and creates the gzip stream over the wrapped response's output stream on the first
 * getOutputStream or getWriter call. The writer sits on that same stream, content lengths are
 * dropped, and finishResponse must run after the body is written to flush the writer and write the
 * gzip trailer.
 */
package com.cydetro.platform.web.wrap;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.zip.GZIPOutputStream;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * 把写出的内容经gzip压缩后写给原响应。写完后须调用finishResponse()结束gzip流。
 */
public class GZIPServletResponseWrapper extends HttpServletResponseWrapper {

	private GZIPOutputStream gzipOutputStream = null;
	private ServletOutputStream servletOutputStream = null;
	private PrintWriter printWriter = null;

	public GZIPServletResponseWrapper(HttpServletResponse response) {
		super(response);
		// Set at construction, before any body bytes can commit the headers.
		response.setHeader("Content-Encoding", "gzip");
	}

	@Override
	public ServletOutputStream getOutputStream() throws IOException {
		// Built once, so repeated calls and the writer all share one gzip stream.
		if (servletOutputStream == null) {
			final ServletOutputStream out = getResponse().getOutputStream();
			gzipOutputStream = new GZIPOutputStream(out);
			servletOutputStream = new ServletOutputStream() {
				@Override
				public void write(int b) throws IOException {
					gzipOutputStream.write(b);
				}

				@Override
				public void write(byte[] b, int off, int len) throws IOException {
					gzipOutputStream.write(b, off, len);
				}

				@Override
				public boolean isReady() {
					// Readiness and write listeners go to the underlying stream, since the gzip
					// layer has no async state of its own.
					return out.isReady();
				}

				@Override
				public void setWriteListener(WriteListener writeListener) {
					out.setWriteListener(writeListener);
				}
			};
		}
		return servletOutputStream;
	}

	@Override
	public PrintWriter getWriter() throws IOException {
		if (printWriter == null) {
			// Chains through getOutputStream, so text is encoded with the response's character
			// encoding and then compressed.
			printWriter = new PrintWriter(new OutputStreamWriter(getOutputStream(), getCharacterEncoding()));
		}
		return printWriter;
	}

	/** 压缩后的长度与原长度不同，不传给原响应 */
	@Override
	public void setContentLength(int len) {
	}

	@Override
	public void setContentLengthLong(long len) {
	}

	/**
	 * 结束gzip流，写出剩余的压缩数据
	 */
	public void finishResponse() throws IOException {
		if (printWriter != null) {
			// Flushed first so characters buffered in the writer reach the gzip stream before it
			// is finished.
			printWriter.flush();
		}
		if (gzipOutputStream != null) {
			// finish writes the remaining compressed data and trailer without closing the
			// underlying stream, and it is skipped if nothing ever asked for output.
			gzipOutputStream.finish();
		}
	}
}
