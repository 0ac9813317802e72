/*
 * Serves one connection to the local video proxy. It reads the HTTP request head from the socket,
 * maps the request path to an upstream URL, and then picks one of three ways to answer. If a
 * complete cache file exists, it is streamed from disk as 200 or 206. If the Range start is
 * positive, the request is forwarded upstream. If the request starts at byte 0, the URL is marked
 * as loading, a background download is started if needed, and the download's temp file is
 * tail-read while it grows, with a fallback to upstream proxying when metadata, the file or new
 * data do not appear in time. Per-URL state is shared through the VideoFileCache and
 * VideoCacheManager singletons: a ReentrantLock guards cache-file reads, and a monitor object is
 * waited on in short timed slices while polling.
 */
package com.telrono.overseas.advlib.__remote__.framework.videoplayer.cache;

import com.telrono.overseas.advlib.__remote__.utils.LogUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 视频缓存代理请求处理器
 *
 * 每个连接由一个 VideoProxyHandler 来处理。
 * 职责：解析 HTTP 请求 -> 判断 Range/缓存状态 -> 从本地缓存或网络读取 -> 写回客户端。
 *
 * 协议处理策略：
 * - 已缓存 : 从本地文件返回 200 或 206
 * - Range=bytes=0- : 本地拼装 200 响应 + tail 读取
 * - Range=bytes=N- : 直接代理转发上游响应（含 206 + Content-Range）
 */
final class VideoProxyHandler implements Runnable {

    private static final String TAG = "VCacheProxy";

    // ── 内存自适应配置 ──

    /** Buffer 大小级别 */
    static final int SMALL_BUFFER_SIZE = 8192;
    /**
     * 64 KB. It is the size used for network copies, the size the tail reader grows to, and the
     * cap that memory level 1 puts on larger buffers.
     */
    static final int MEDIUM_BUFFER_SIZE = 65536;
    /**
     * 128 KB, used only for copying from the cache file; getBufferSize shrinks it to 64 KB at
     * level 1 and 8 KB at level 2.
     */
    static final int LARGE_BUFFER_SIZE = 131072;
    /** 低端机内存阈值（低于此值使用小 buffer） */
    private static final long LOW_MEMORY_BYTES = 10 * 1024 * 1024;
    /** tail 读取时从小 buffer 切换到中 buffer 的已发送字节阈值 */
    private static final long BUFFER_SWITCH_BYTES = MEDIUM_BUFFER_SIZE;

    /** 连接超时（毫秒）— 拉取远程流连接超时 */
    private static final int CONNECT_TIMEOUT_MS = 10000;
    /** 读取超时（毫秒） */
    private static final int READ_TIMEOUT_MS = 10000;
    /** HTTP 行分隔符 */
    private static final String CRLF = "\r\n";

    /**
     * 获取内存压力级别
     * @return 0=正常, 1=偏低(<20MB可用), 2=低内存(<10MB可用)
     */
    static int getMemoryLevel() {
        // Available heap is the maximum heap minus what is in use (total minus free). For example,
        // max 256 MB, total 100 MB and free 5 MB give 95 MB used and 161 MB available, which is
        // level 0.
        try {
            Runtime rt = Runtime.getRuntime();
            long max = rt.maxMemory();
            long total = rt.totalMemory();
            long free = rt.freeMemory();
            long available = max - (total - free);
            // Both thresholds are strict. Exactly 10 MB available is level 1, and exactly 20 MB is
            // level 0.
            if (available < LOW_MEMORY_BYTES) return 2;
            if (available < 20 * 1024 * 1024) return 1;
            return 0;
        } catch (Throwable ignored) {
            // Any failure while sampling reports normal memory, so the request still proceeds with
            // full-size buffers.
            return 0;
        }
    }

    /**
     * 根据内存级别和 buffer 类型返回实际 buffer 大小
     */
    static int getBufferSize(int originalSize, int memLevel) {
        // At level 2 every request gets 8 KB. At level 1 only sizes above 64 KB are capped, so
        // LARGE becomes 65536 while MEDIUM and SMALL pass through. Any other level returns the
        // size unchanged.
        if (memLevel == 2) return SMALL_BUFFER_SIZE;
        if (memLevel == 1 && originalSize > MEDIUM_BUFFER_SIZE) return MEDIUM_BUFFER_SIZE;
        return originalSize;
    }

    /**
     * The handler owns this socket; run closes it in its finally block whatever path was taken.
     */
    private final Socket socket;

    /** 当前内存压力级别（0=正常, 1=偏低, 2=低内存） */
    private int memLevel;

    /**
     * Only stores the socket; all I/O happens in run.
     */
    VideoProxyHandler(Socket socket) {
        this.socket = socket;
    }

    /**
     * 从本地文件缓存返回数据（支持拖动进度的 Range 请求）
     *
     * 策略：
     * - 已命中 -> 返回完整文件或 Range 切片
     * - 未命中或锁竞争 -> 直接代理转发远程流
     */
    private void serveFromCache(OutputStream out, String originalUrl, long rangeStart) {
        VideoFileCache cacheObj = VideoFileCache.getInstance();
        ReentrantLock urlLock = cacheObj.getKeyLock(originalUrl);
        boolean locked = false;
        FileInputStream fis = null;
        FileChannel channel = null;
        try {
            // Waits at most 500 ms for the per-URL lock. If another thread holds it longer, the
            // bytes are fetched upstream instead of from disk.
            locked = urlLock.tryLock(500, TimeUnit.MILLISECONDS);
            if (!locked) {
                // 高并发时锁竞争，降级为直接代理转发
                long start = rangeStart > 0 ? rangeStart : -1;
                // A start of 0 or -1 becomes -1, so openConnection sends no Range header; only a
                // positive start produces one.
                proxyRange(out, originalUrl, start);
                return;
            }
            // 持锁状态下确认缓存存在
            File cacheFile = cacheObj.getCacheFile(originalUrl);
            // The cache file is checked again while the lock is held, because the caller's
            // isCached check ran without it. A zero-length file counts as missing and is deleted.
            if (!cacheFile.exists() || cacheFile.length() == 0) {
                // 缓存文件意外丢失，降级为网络代理
                cacheFile.delete();
                // locked is cleared before unlocking so the finally block does not unlock a second
                // time; the network fallback then runs without holding the lock.
                locked = false;
                urlLock.unlock();
                long start = rangeStart > 0 ? rangeStart : -1;
                proxyRange(out, originalUrl, start);
                return;
            }
            // 缓存命中，更新 LRU 顺序
            cacheObj.touchCacheFile(originalUrl);
            // The length is read once and used both for choosing the response kind and for the
            // header values.
            long fileLen = cacheFile.length();
            String mimeType = cacheObj.getMimeType(originalUrl);
            LogUtils.debug(TAG, "[CacheHit] 从缓存读取, 文件大小=" + fileLen / 1024 + "KB, range=" + rangeStart);
            fis = new FileInputStream(cacheFile);
            channel = fis.getChannel();

            // Only a start strictly inside the file gives a 206. For example, a 1000-byte file
            // with rangeStart 400 is positioned at 400 and sends Content-Length 600 with
            // Content-Range bytes 400-999/1000. A start of 0, -1, or 1000 and above sends the full
            // file as 200.
            if (rangeStart > 0 && rangeStart < fileLen) {
                // Range 请求 -> 计算跳跃位置并返回剩余数据
                channel.position(rangeStart);
                writeResponseHeader(out, 206, mimeType, fileLen - rangeStart, rangeStart, fileLen);
            } else {
                // 全量请求 -> 返回完整文件
                writeResponseHeader(out, 200, mimeType, fileLen, -1, fileLen);
            }

            // The stream and its channel share one file position, so fis.read continues from the
            // offset set by channel.position. The lock stays held until the whole copy to the
            // client finishes.
            byte[] buffer = new byte[getBufferSize(LARGE_BUFFER_SIZE, memLevel)];
            int bytesRead;
            while ((bytesRead = fis.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }
            out.flush();
        } catch (InterruptedException e) {
            // 锁等待中被中断，直接从网络返回
            long start = rangeStart > 0 ? rangeStart : -1;
            // direct network proxy, no lock needed
            try {
                // The fallback runs without the lock; the outer finally still runs afterwards and
                // closes the null channel and stream harmlessly.
                proxyRange(out, originalUrl, start);
            } finally {
                if (locked && urlLock.isHeldByCurrentThread()) urlLock.unlock();
            }
            return;
        } catch (Throwable e) {
            // 忽略客户端断开及 IO 异常
        } finally {
            // isHeldByCurrentThread keeps the unlock from throwing if the lock was already
            // released on the missing-file path.
            if (locked && urlLock.isHeldByCurrentThread()) {
                urlLock.unlock();
            }
            closeQuietly(channel);
            closeQuietly(fis);
        }
    }

    /**
     * 首播 range=0 请求处理
     *
     * 不阻塞等待下载完成，而是启动后台下载，
     * 同时从下载临时文件做 tail 读取，实现边下边播。
     *
     * 流程：
     * 1. 检查缓存 -> 命中则直接返回文件
     * 2. 启动后台下载任务（如果尚未启动）
     * 3. 等待下载元数据（contentLength, mimeType）解析完成
     * 4. 用 RandomAccessFile 对下载临时文件做 tail 读取
     * 5. 持续轮询临时文件增长，推送给播放器直到下载完成
     */
    private void serveStream(OutputStream out, String originalUrl) {
        // serveStream is reached only for requests starting at byte 0 whose URL was not cached
        // when run checked.
        VideoCacheManager cacheManager = VideoCacheManager.getInstance();
        VideoFileCache cacheObj = VideoFileCache.getInstance();

        // 尝试标记为正在加载
        boolean marked = cacheManager.markLoading(originalUrl);

        // markLoading returning false means another task already owns the download for this URL,
        // so this handler only tail-reads that task's temp file and starts nothing itself.
        if (!marked) {
            // 预加载已占有写入槽位，走 tail 读取获取实时数据
            LogUtils.debug(TAG, "[Stream] 预加载已占有写入槽位, 进入 tail 读取模式");
        } else {
            // 刚标记为 loading，检查是否已缓存
            if (cacheObj.isCached(originalUrl)) {
                // The loading mark is released before serving so that waiters polling isLoading do
                // not see a download that will never happen.
                cacheManager.unmarkLoading(originalUrl);
                serveFromCache(out, originalUrl, 0);
                return;
            }
            // 提交后台下载任务
            LogUtils.debug(TAG, "[Stream] 提交后台下载任务, 进入 tail 读取模式");
            // The download is submitted only after the mark is set; readTail then waits for the
            // metadata that this download publishes.
            cacheManager.submitDownload(originalUrl);
        }

        // 统一使用 tail 读取（边下边播）
        readTail(out, originalUrl);
    }

    /**
     * tail 读取 — 从正在下载的临时文件获取实时数据
     *
     * 等待下载元数据就绪及临时文件创建后，持续读取临时文件新增数据发送给客户端；
     * 条件不满足时降级为本地缓存或网络代理。
     */
    private void readTail(OutputStream out, String originalUrl) {
        VideoCacheManager cacheManager = VideoCacheManager.getInstance();
        VideoFileCache cacheObj = VideoFileCache.getInstance();
        // Every wait on this per-URL monitor is timed, so polling continues even if no notify
        // arrives.
        Object indexLock = cacheManager.getUrlLock(originalUrl);
        VideoCacheManager.CacheInfo downloadedMeta = null;

        // Up to 200 waits of 50 ms, about 10 seconds, for download metadata.
        int waitCount = 0;
        // 等待下载元数据就绪
        while (waitCount < 200 && (downloadedMeta = cacheManager.getCacheInfo(originalUrl)) == null) {
            // If loading ends before metadata appears, a finished cache file is served, and
            // otherwise the whole resource is proxied.
            if (!cacheManager.isLoading(originalUrl)) {
                // 下载已完成或失败
                if (cacheObj.isCached(originalUrl)) {
                    serveFromCache(out, originalUrl, 0);
                } else {
                    // 下载失败，降级为网络代理
                    proxyRange(out, originalUrl, -1);
                }
                return;
            }
            try {
                synchronized (indexLock) {
                    indexLock.wait(50);
                }
                // The counter only grows after an uninterrupted wait. An interrupt breaks out with
                // the metadata still null, which leads to the full proxy below.
                waitCount++;
            } catch (InterruptedException e) {
                break;
            }
        }

        // 等待超时或被中断，降级为网络代理
        if (downloadedMeta == null) {
            proxyRange(out, originalUrl, -1);
            return;
        }
        // finalMeta is used only by the start-of-tail log line; downloadedMeta supplies the header
        // values.
        final VideoCacheManager.CacheInfo finalMeta = downloadedMeta;

        // 等待临时文件创建
        int creationWait = 0;
        java.io.File tempFile = cacheObj.getTempFile(originalUrl);
        // Up to 100 waits of 10 ms, about one second, for the temp file to appear; the wait stops
        // early once loading ends.
        while (creationWait < 100 && !tempFile.exists() && cacheManager.isLoading(originalUrl)) {
            try {
                synchronized (indexLock) {
                    indexLock.wait(10);
                }
                creationWait++;
            } catch (InterruptedException e) {
                break;
            }
        }

        RandomAccessFile raf = null;
        try {
            // The file may be missing because the download already finished and moved it or
            // because it never started, so the cache is checked before choosing to proxy.
            if (!tempFile.exists()) {
                // 下载失败或 1s 内无数据，降级为网络代理
                if (cacheObj.isCached(originalUrl)) {
                    serveFromCache(out, originalUrl, 0);
                } else {
                    proxyRange(out, originalUrl, -1);
                }
                return;
            }

            // The file is opened read-only while the download keeps appending to it; the length is
            // polled on each loop.
            raf = new RandomAccessFile(tempFile, "r");

            String mimeType = downloadedMeta.mimeType;
            long declaredLength = downloadedMeta.length;

            // The full-body header is sent before any data is available. A declared length of 0 or
            // less omits Content-Length, since writeResponseHeader only writes non-negative
            // lengths.
            writeResponseHeader(out, 200, mimeType, declaredLength, -1, declaredLength);
            LogUtils.debug(TAG, "[Tail] 开始 tail 读取, 文件大小=" + finalMeta.length / 1024 + "KB");

            // Starts with 8 KB. Once 64 KB have been sent, the buffer becomes
            // getBufferSize(MEDIUM): 64 KB at levels 0 and 1, and 8 KB at level 2.
            int bufferSize = SMALL_BUFFER_SIZE;
            byte[] buffer = new byte[bufferSize];
            // lastFileLength is the read offset in the temp file; totalSent tracks the same value,
            // because everything read is also written.
            long lastFileLength = 0;
            int noDataLoops = 0;
            long totalSent = lastFileLength;
            int bufLevel = memLevel;

            // 持续从临时文件读取并推送给播放器
            while (true) {
                long currentFileLength = raf.length();
                if (currentFileLength > lastFileLength) {
                    raf.seek(lastFileLength);
                    // Each read covers at most the newly appended bytes or one buffer, whichever
                    // is smaller. The cast is in range because the result never exceeds
                    // buffer.length.
                    int bytesRead = raf.read(buffer, 0, (int) Math.min(currentFileLength - lastFileLength, buffer.length));
                    if (bytesRead > 0) {
                        noDataLoops = 0;
                        out.write(buffer, 0, bytesRead);
                        lastFileLength += bytesRead;
                        totalSent = lastFileLength;
                        // 已发送超过 64KB 后切换到较大 buffer
                        if (bufferSize == SMALL_BUFFER_SIZE && totalSent >= BUFFER_SWITCH_BYTES) {
                            bufferSize = getBufferSize(MEDIUM_BUFFER_SIZE, bufLevel);
                            buffer = new byte[bufferSize];
                        }
                    } else if (bytesRead == -1) {
                        // 暂时读不到数据，短暂等待后重试
                        try {
                            synchronized (indexLock) {
                                indexLock.wait(50);
                            }
                        } catch (InterruptedException e) {
                            break;
                        }
                    }
                } else {
                    // 没有新数据
                    if (!cacheManager.isLoading(originalUrl)) {
                        // 下载已完成或失败
                        // 最后读取一次剩余数据
                        currentFileLength = raf.length();
                        // After loading stops, whatever remains in the temp file up to its current
                        // length is drained.
                        while (totalSent < currentFileLength) {
                            raf.seek(totalSent);
                            int remaining = (int) Math.min(currentFileLength - totalSent, buffer.length);
                            int bytesRead = raf.read(buffer, 0, remaining);
                            if (bytesRead > 0) {
                                out.write(buffer, 0, bytesRead);
                                totalSent += bytesRead;
                            } else {
                                break;
                            }
                        }
                        // 如果缓存文件已存在（下载成功），直接完成
                        if (cacheObj.isCached(originalUrl)) {
                            // 无需补齐
                        } else if (declaredLength <= 0 || totalSent < declaredLength) {
                            // 同步阻塞代理补齐剩余字节
                            long remaining = declaredLength > 0 ? (declaredLength - totalSent) : 0;
                            // A remainder is fetched only when the length is known and the cache
                            // is still incomplete. For example, declared 1000 and sent 600 request
                            // bytes=600- and append them without new headers. An unknown length
                            // just ends the response.
                            if (remaining > 0) {
                                proxyFromNetwork(out, originalUrl, totalSent);
                            }
                        }
                        break;
                    }
                    // 带有无数据超时
                    noDataLoops++;
                    // 200 empty polls of 50 ms, about 10 seconds without growth while still
                    // loading, hand the rest over to a direct upstream fetch.
                    if (noDataLoops >= 200) {
                        // 10 秒无新数据，降级为同步阻塞代理
                        if (declaredLength > 0 && totalSent < declaredLength) {
                            proxyFromNetwork(out, originalUrl, totalSent);
                        }
                        break;
                    }
                    // 短暂等待新数据
                    try {
                        synchronized (indexLock) {
                            indexLock.wait(50);
                        }
                    } catch (InterruptedException e) {
                        break;
                    }
                }

                // 如果已完成
                if (declaredLength > 0 && totalSent >= declaredLength) {
                    // With a known length, the loop stops as soon as all declared bytes are sent.
                    // With an unknown length, it exits only when loading ends, on a timeout, or on
                    // an interrupt.
                    break;
                }
            }

            out.flush();
            LogUtils.debug(TAG, "[Tail] tail 读取完成, 发送=" + totalSent / 1024 + "KB");

        } catch (Throwable e) {
            // Silently ignore client disconnects
        } finally {
            // The temp file handle is released without touching the client stream, which run
            // closes.
            if (raf != null) try { raf.close(); } catch (Throwable ignored) {}
        }
    }

    /**
     * 从远程拉取数据直接写给 out（不写响应头，用于补齐剩余字节）
     */
    private void proxyFromNetwork(OutputStream out, String originalUrl, long startPosition) {
        // Writes no headers, because the caller has already sent them; only body bytes from
        // startPosition onward are appended.
        HttpURLConnection conn = null;
        InputStream or = null;
        try {
            conn = openConnection(originalUrl, startPosition);
            int status = conn.getResponseCode();
            if (status == 200 || status == 206) {
                or = conn.getInputStream();
                int bufSize = getBufferSize(MEDIUM_BUFFER_SIZE, memLevel);
                byte[] buffer = new byte[bufSize];
                int bytesRead;
                // A 200 answer ignored the Range and starts at byte 0, so the bytes already sent
                // are skipped.
                long toSkip = status == 200 ? startPosition : 0;
                // Example: startPosition 600 and an upstream answer of 200 with an 8192-byte first
                // read drop 600 bytes and write 7592. Any status other than 200 or 206 writes
                // nothing.
                while ((bytesRead = or.read(buffer, 0, bufSize)) != -1) {
                    int skipped = (int) Math.min(toSkip, bytesRead);
                    toSkip -= skipped;
                    out.write(buffer, skipped, bytesRead - skipped);
                }
                out.flush();
            }
        } catch (Throwable e) {
            // 忽略网络及客户端断开异常
        } finally {
            closeQuietly(or);
            disconnectQuietly(conn);
        }
    }

    /**
     * 直接代理转发远程流（用于 Range 请求及降级场景）
     *
     * 根据上游状态码写出响应：
     * - 206 -> 按 206 处理，使用上游 Content-Range 中的总长度（如果有）
     * - 其他 -> 按 200 处理
     */
    private void proxyRange(OutputStream out, String originalUrl, long startPosition) {
        // Writes its own header from the upstream answer and then relays the body unchanged.
        HttpURLConnection conn = null;
        InputStream or = null;
        try {
            conn = openConnection(originalUrl, startPosition);
            int serverStatus = conn.getResponseCode();
            // The value is -1 when the header is missing or not numeric, and the response then
            // carries no Content-Length.
            long contentLength = getContentLength(conn);
            String contentType = conn.getContentType();
            if (contentType == null || contentType.isEmpty()) {
                // Falls back to video/mp4 when upstream gives no content type.
                contentType = "video/mp4";
            }

            // 解析上游 Content-Range（用于 206 响应）
            String contentRange = conn.getHeaderField("Content-Range");
            long totalLength = -1;
            if (contentRange != null) {
                int slashIdx = contentRange.indexOf('/');
                if (slashIdx >= 0) {
                    try {
                        totalLength = Long.parseLong(contentRange.substring(slashIdx + 1).trim());
                    } catch (NumberFormatException ignored) {
                    }
                }
            }

            // 按上游状态码写入响应头
            if (serverStatus == 206) {
                if (totalLength <= 0) {
                    totalLength = -1;
                }
                // For example, start 600 and total 1000 give Content-Range bytes 600-999/1000. An
                // unknown total builds the end from contentLength instead.
                writeResponseHeader(out, 206, contentType, contentLength,
                        startPosition, totalLength);
            } else {
                // Every non-206 status is written to the client as 200, using the upstream
                // Content-Length.
                writeResponseHeader(out, 200, contentType, contentLength, -1, contentLength);
            }

            // 无论状态码如何，都写入上游返回的 body
            or = conn.getInputStream();
            int bufSize = getBufferSize(MEDIUM_BUFFER_SIZE, memLevel);
            byte[] buffer = new byte[bufSize];
            int bytesRead;
            while ((bytesRead = or.read(buffer, 0, bufSize)) != -1) {
                out.write(buffer, 0, bytesRead);
            }
            out.flush();
        } catch (Throwable e) {
            // 忽略网络及客户端断开异常
        } finally {
            closeQuietly(or);
            disconnectQuietly(conn);
        }
    }

    /**
     * 创建远程连接（支持 Range 参数）
     */
    private HttpURLConnection openConnection(String originalUrl, long startPosition) throws Exception {
        // The request asks for identity encoding so that byte offsets and Content-Length refer to
        // raw bytes. A Range header is sent only for a positive start, and connect failures
        // propagate to the caller's catch.
        URL u = new URL(originalUrl);
        HttpURLConnection conn = (HttpURLConnection) u.openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
        conn.setReadTimeout(READ_TIMEOUT_MS);
        conn.setRequestMethod("GET");
        conn.setRequestProperty("Accept-Encoding", "identity");
        conn.setRequestProperty("Connection", "keep-alive");
        if (startPosition > 0) {
            conn.setRequestProperty("Range", "bytes=" + startPosition + "-");
        }
        conn.connect();
        return conn;
    }

    /**
     * 写出 HTTP 响应头
     */
    private void writeResponseHeader(OutputStream out, int statusCode, String mimeType,
                                     long contentLength, long startPosition, long totalLength) throws Exception {
        // The header is built in one buffer and written and flushed at once, before any body
        // bytes.
        StringBuilder sb = new StringBuilder(256);
        if (statusCode == 206) {
            sb.append("HTTP/1.1 206 Partial Content").append(CRLF);
        } else {
            sb.append("HTTP/1.1 200 OK").append(CRLF);
        }
        sb.append("Content-Type: ").append(mimeType).append(CRLF);
        if (contentLength >= 0) {
            sb.append("Content-Length: ").append(contentLength).append(CRLF);
        }
        sb.append("Accept-Ranges: bytes").append(CRLF);
        // Content-Range is written only for 206 with a start of 0 or more, so a 206 with start -1
        // has none.
        if (statusCode == 206 && startPosition >= 0) {
            if (totalLength > 0) {
                sb.append(String.format(Locale.US, "Content-Range: bytes %d-%d/%d",
                        startPosition, totalLength - 1, totalLength)).append(CRLF);
            } else {
                long end = contentLength > 0 ? startPosition + contentLength - 1 : startPosition;
                sb.append(String.format(Locale.US, "Content-Range: bytes %d-%d/*",
                        startPosition, end)).append(CRLF);
            }
        }
        // Connection: close matches run closing the socket after this single response.
        sb.append("Connection: close").append(CRLF);
        sb.append(CRLF);
        out.write(sb.toString().getBytes("UTF-8"));
        out.flush();
    }

    /**
     * 写出不带响应体的错误响应
     */
    private void writeErrorResponse(OutputStream out, int statusCode, String message) {
        // Any write failure is swallowed, since the connection is closed right after anyway.
        try {
            String response = "HTTP/1.1 " + statusCode + " " + message + CRLF +
                    "Content-Length: 0" + CRLF +
                    "Connection: close" + CRLF +
                    CRLF;
            out.write(response.getBytes("UTF-8"));
            out.flush();
        } catch (Throwable ignored) {
            // Suppress stack trace
        }
    }

    /**
     * 读取 HTTP 请求
     */
    private RequestInfo readRequest(InputStream in) {
        // Reads one byte at a time until CRLFCRLF, turning each byte into the char of the same
        // value. End of stream before the blank line still parses what arrived.
        try {
            StringBuilder sb = new StringBuilder(512);
            int b;
            while ((b = in.read()) != -1) {
                sb.append((char) b);
                int len = sb.length();
                if (len >= 4 && sb.charAt(len - 4) == '\r' && sb.charAt(len - 3) == '\n'
                        && sb.charAt(len - 2) == '\r' && sb.charAt(len - 1) == '\n') {
                    break;
                }
                // A head longer than 8192 chars yields null, and run then closes without replying.
                if (sb.length() > 8192) {
                    return null;
                }
            }

            String[] lines = sb.toString().split(CRLF);
            if (lines.length == 0) return null;
            // The request target is the second token of the request line. Its leading slash is
            // removed before it is looked up in getOriginalUrl.
            String[] parts = lines[0].split(" ");
            if (parts.length < 2) return null;
            String path = parts[1];
            if (path.startsWith("/")) path = path.substring(1);

            long rangeStart = -1;
            // Header names are compared case-insensitively, and only the first Range header
            // counts.
            for (int i = 1; i < lines.length; i++) {
                String line = lines[i].toLowerCase(Locale.US);
                if (line.startsWith("range:")) {
                    rangeStart = parseRangeStart(lines[i]);
                    break;
                }
            }

            RequestInfo info = new RequestInfo();
            info.path = path;
            info.rangeStart = rangeStart;
            return info;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * 解析 Range 起始值
     */
    private long parseRangeStart(String rangeHeader) {
        // For "Range: bytes=500-999" the result is 500. Suffix forms such as "bytes=-500", a
        // missing '=' or '-', and non-numeric starts all give -1.
        try {
            int eq = rangeHeader.indexOf('=');
            if (eq < 0) return -1;
            String value = rangeHeader.substring(eq + 1).trim();
            int dash = value.indexOf('-');
            if (dash < 0) return -1;
            String startStr = value.substring(0, dash).trim();
            if (startStr.isEmpty()) return -1;
            return Long.parseLong(startStr);
        } catch (Throwable e) {
            return -1;
        }
    }

    /**
     * 获取 Content-Length
     */
    private long getContentLength(HttpURLConnection conn) {
        // Missing, empty or unparsable headers give -1, which downstream code treats as an unknown
        // length.
        try {
            String len = conn.getHeaderField("Content-Length");
            if (len == null || len.isEmpty()) return -1;
            return Long.parseLong(len.trim());
        } catch (Throwable e) {
            return -1;
        }
    }

    // ── 工具方法 ──

    private static void closeQuietly(Closeable closeable) {
        // Used for streams and channels; close failures are dropped so that cleanup continues with
        // the next resource.
        if (closeable != null) {
            try { closeable.close(); } catch (Throwable ignored) {}
        }
    }

    private static void closeSocketQuietly(Socket socket) {
        if (socket != null) {
            try { socket.close(); } catch (Throwable ignored) {}
        }
    }

    private static void disconnectQuietly(HttpURLConnection conn) {
        if (conn != null) {
            try { conn.disconnect(); } catch (Throwable ignored) {}
        }
    }

    @Override
    public void run() {
        // The memory level is sampled once per connection, before any path allocates buffers, and
        // each later getBufferSize call uses it.
        memLevel = getMemoryLevel();
        if (memLevel > 0) {
            LogUtils.warn(TAG, "[Handler] 内存偏紧, memLevel=" + memLevel + ", buffer降级: LARGE→" + getBufferSize(LARGE_BUFFER_SIZE, memLevel)/1024 + "KB, MEDIUM→" + getBufferSize(MEDIUM_BUFFER_SIZE, memLevel)/1024 + "KB");
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            // A 10-second read timeout on the client socket bounds how long readRequest can block.
            socket.setSoTimeout(CONNECT_TIMEOUT_MS);
            in = socket.getInputStream();
            out = socket.getOutputStream();

            RequestInfo request = readRequest(in);
            // A malformed, oversized or unreadable request closes the connection without any
            // response.
            if (request == null) return;

            // 根据请求路径查找原始 URL
            VideoCacheManager cacheManager = VideoCacheManager.getInstance();
            String originalUrl = cacheManager.getOriginalUrl(request.path);

            // A path with no mapped upstream URL gets an empty 404.
            if (originalUrl == null) {
                writeErrorResponse(out, 404, "Not Found");
                return;
            }

            // 检查缓存状态
            VideoFileCache cacheObj = VideoFileCache.getInstance();
            // A cached file answers every Range form; a rangeStart of -1 gives the full 200
            // response.
            if (cacheObj.isCached(originalUrl)) {
                LogUtils.debug(TAG, "[Handler] 缓存命中, 从本地文件读取, range=" + request.rangeStart);
                serveFromCache(out, originalUrl, request.rangeStart);
                return;
            }

            // Positive starts bypass the download machinery entirely and are served by a live
            // upstream range request.
            if (request.rangeStart > 0) {
                // 非 0 Range 请求 -> 直接代理转发远程流（支持 206）
                LogUtils.debug(TAG, "[Handler] 非零Range请求, 直接代理转发, range=" + request.rangeStart);
                proxyRange(out, originalUrl, request.rangeStart);
                return;
            }

            // range=0 或无 Range -> 走 serveStream（边下边播）
            LogUtils.debug(TAG, "[Handler] 缓存未命中, 边下边播");
            // Requests from byte 0 and requests without a Range header go through serveStream.
            serveStream(out, originalUrl);

        } catch (Throwable e) {
            // Silently ignore client disconnects and IO errors
        } finally {
            // Streams and then the socket are closed on every exit path, including early returns.
            closeQuietly(in);
            closeQuietly(out);
            closeSocketQuietly(socket);
        }
    }

    /**
     * 请求信息
     */
    private static final class RequestInfo {
        /**
         * path has no leading slash. rangeStart stays -1 when there is no Range header or its
         * start cannot be parsed.
         */
        String path;
        long rangeStart = -1;
    }
}
