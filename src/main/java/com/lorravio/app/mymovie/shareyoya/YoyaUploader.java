/*
 * Builds a zip of one movie's assets, design, play data and icon, uploads it in 2 MB parts, then
 * registers, names, polls and publishes it on the server. The constructor reads session values
 * from shared preferences, reuses or creates the zip, and hands it to prepareUpload, which sizes
 * the parts and derives a hash key before initMultipartUpload asks whether the file already
 * exists. Each missing part is read on a two-thread pool, checked, PUT to the returned host, then
 * recorded; when uploadedChunkCount reaches chunkCount, completeUpload merges and saveMovie
 * registers. A save without the success toast starts a 10-second poll through the handler until
 * fetchZipPath sees readiness, which triggers publishMovie. Failures report progress (0, 0), an
 * expired session (-1, -1), and setEnabled(false) stops most later steps.
 */
package com.lorravio.app.mymovie.shareyoya;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.lorravio.app.net.ApiManager;
import com.lorravio.app.net.ProgressByteArrayEntity;
import com.lorravio.app.net.bean.IsChunkUploadedBean;
import com.lorravio.app.net.bean.SaveMovie2YoyaBean;
import com.lorravio.app.net.bean.SaveMovie2YoyaIsOkayBean;
import com.lorravio.app.views.dialog.MovieUploadSucessDialog;
import com.lorravio.omsdk.base.TalkingDataConstants;
import com.lorravio.omsdk.db.LocalDataManager;
import com.lorravio.omsdk.db.dao.MovieDao;
import com.lorravio.omsdk.db.model.MovieModel;
import com.lorravio.omsdk.interfaces.OnProgressListener;
import com.lorravio.omsdk.net.interfaces.NetTaskCallBack;
import com.lorravio.omsdk.net.interfaces.ProgressListener;
import com.lorravio.omsdk.utils.DateTimeUtils;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.RxAndroidUtils;
import com.lorravio.omsdk.utils.ToastUtils;
import com.lorravio.omsdk.utils.io.SpUtils;
import com.lorravio.omsdk.views.dialog.ProgressDialog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class YoyaUploader {

	/**
	 * Ceiling of fileSize / chunkSize; the upload counts as complete when uploadedChunkCount
	 * equals it.
	 */
	private int chunkCount;

	private long fileSize;

	/**
	 * Every part except possibly the last is exactly 2,097,152 bytes.
	 */
	private int chunkSize = 2 * 1024 * 1024;// 2M

	private File zipFile;
	private String movieId;
	private String movieCode;

	/**
	 * Starts as a locally built path and is replaced by the path the server returns from the
	 * existence check.
	 */
	private String filePath;

	private String uploadId;

	/**
	 * Decimal string of computeHash, so it may begin with a minus sign.
	 */
	private String fileHash;

	private String uploadHost;
	/**
	 * Raised both when the server reports a part already stored and after a PUT part is recorded;
	 * pool threads and network callbacks share it.
	 */
	private int uploadedChunkCount;

	private boolean showSuccessToast;
	/**
	 * Shut down once all parts are queued, so each instance runs one upload pass.
	 */
	final ExecutorService uploadExecutor = Executors.newFixedThreadPool(2);

	/**
	 * Time returned by a successful save, sent with every readiness check.
	 */
	private String savedTime;

	private OnProgressListener progressListener;

	private ProgressDialog.DialogShowListener dialogListener;

	private Context context;
	private String userId;

	private String sessionId;

	private String ssoCookie;

	private String clientId;
	private MovieModel movie;

	/**
	 * When false, most network steps do nothing; saveMovie and publishMovie do not check it.
	 */
	private boolean enabled = true;

	public YoyaUploader(final Context context, final String movieId, final String movieCode,
	                    final boolean showSuccessToast, OnProgressListener listener,
	                    ProgressDialog.DialogShowListener dialogListener) {
		this.context = context;
		this.movieId = movieId;
		this.movieCode = movieCode;
		this.showSuccessToast = showSuccessToast;
		this.progressListener = listener;
		this.dialogListener = dialogListener;
		// The preferences must hold all four keys, since toString is called on each value; these
		// credentials go into every ApiManager call.
		Map<String, ?> user = SpUtils.readData(context, "yoya_radio_station");
		userId = user.get("user_id").toString();
		sessionId = user.get("SESSIONID_COOKIE_NAME").toString();
		ssoCookie = user.get("SSO_COOKIE").toString();
		clientId = user.get("ck_ClientId").toString();

		// Local record whose name and creation time are reused by saveMovie and fetchZipPath.
		movie = LocalDataManager.getInstance().getMovieDao().query(movieId);
		final String zipPath = FilePathManager.MOVIE_ZIP_PATH + File.separator + movieId
				+ ".zip";
		File existingZip = new File(zipPath);
		// Reusing an existing zip keeps its lastModified time, and so the same fileHash, letting
		// the server recognise a file or parts stored by an earlier attempt.
		if (existingZip.exists()) {
			prepareUpload(zipPath);
		} else {
			File zipDir = new File(FilePathManager.MOVIE_ZIP_PATH);
			if (!zipDir.exists()) {
				zipDir.mkdirs();
			}

			// Zipping runs off the calling thread. On an error the partial zip is deleted and
			// onDone reports a failure instead of preparing the upload.
			RxAndroidUtils.asyncRun(new RxAndroidUtils.Task() {
				@Override
				public Object run() {
					try {
						ZipFile zipFile = new ZipFile(zipPath);
						zipFile.setFileNameCharset("GBK");

						ZipParameters parameters = new ZipParameters();
						// Set the compression method
						parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
						// Set the compression level
						parameters
								.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);

						// The zip holds the asset folder plus design.xml, play.json and icon.jpg
						// from the movie's folder.
						zipFile.addFolder(FilePathManager.MOVIE_PATH + File.separator
								+ YoyaUploader.this.movieId + "/asset", parameters);
						zipFile.addFile(new File(FilePathManager.MOVIE_PATH + File.separator
								+ YoyaUploader.this.movieId + "/design.xml"), parameters);
						zipFile.addFile(new File(FilePathManager.MOVIE_PATH + File.separator
								+ YoyaUploader.this.movieId + "/play.json"), parameters);
						zipFile.addFile(new File(FilePathManager.MOVIE_PATH + File.separator
								+ YoyaUploader.this.movieId + "/icon.jpg"), parameters);
					} catch (Exception e) {
						e.printStackTrace();
						new File(zipPath).delete();
						return e;
					}
					return null;
				}
			}, new RxAndroidUtils.AsyncTaskCallBack() {
				@Override
				public void onPreRun() {
				}

				@Override
				public void onDone(Object obj) {
					if (obj instanceof Exception) {
						// (0, 0) is the failure signal used throughout this class.
						progressListener.onProgress(0, 0);
						return;
					}
					prepareUpload(zipPath);
				}

				@Override
				public void onError(Throwable throwable) {

				}
			});
		}
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	private void prepareUpload(String zipPath) {
		zipFile = new File(zipPath);
		String time = DateTimeUtils.dateToStrLong(new Date(zipFile.lastModified()));
		String fileName = zipFile.getName();
		fileSize = zipFile.length();
		// Path from the current year-month, month and user id; only used for the first existence
		// check.
		filePath = "/asset/sc/zip/" + DateTimeUtils.getDate("yyyyMM") + "/"
				+ DateTimeUtils.getDate("MM") + "/" + userId;

		// Example: a 5,242,880-byte zip leaves a remainder of 1,048,576, so 2 + 1 = 3 parts; an
		// empty file gives 0 parts.
		chunkCount = (int) ((fileSize % chunkSize == 0) ? (fileSize / chunkSize)
				: (fileSize / chunkSize + 1));
		// The key changes whenever the zip's name, size or modification time changes.
		fileHash = computeHash(fileName + fileSize + time) + "";
		initMultipartUpload();
	}

	private void initMultipartUpload() {
		ApiManager.getInstance().checkZipUploaded(ssoCookie, clientId, sessionId, filePath,
				fileHash, new NetTaskCallBack() {
					@Override
					public void onPre() {

					}

					@Override
					public void onDone(Object obj, Throwable err) {
						if (err == null) {
							Gson gson = new Gson();
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(gson.toJson(obj));
								// Code 401 marks an expired login and is reported as (-1, -1) so
								// callers can tell it apart from other failures.
								if (jsonObject.has("code")
										&& jsonObject.getInt("code") == 401) {
									LogUtil.w("=== 登录失效");
									progressListener.onProgress(-1, -1);
								} else {
									uploadId = jsonObject.getString("uploadId");
									uploadHost = jsonObject.getString("host");
									filePath = jsonObject.getString("filePath");
									// True means the whole file is already stored, so parts are
									// skipped and the movie is saved directly.
									if (jsonObject.getBoolean("isUploaded")) {
										saveMovie();
									} else {
										LogUtil.w("==countChunk " + chunkCount);
										for (int i = 0; i < chunkCount; i++) {
											int currentSize = chunkSize;
											// Only the last part is shorter; for the
											// 5,242,880-byte example, part i = 2 gets 5,242,880 −
											// 4,194,304 = 1,048,576 bytes.
											if ((fileSize - i * chunkSize) < chunkSize) {
												currentSize = (int) fileSize - i * chunkSize;
											}
											final int currentIndex = i;
											final int currentSizes = currentSize;
											uploadExecutor.execute(new Runnable() {
												@Override
												public void run() {
													final byte[] b = readChunk(
															currentIndex * chunkSize,
															currentSizes);
													// The server's part numbers are 1-based while the
													// file offset uses the 0-based i.
													checkChunkUploaded(currentIndex + 1, b);
												}
											});
										}
										// Already queued tasks still run; only new submissions are
										// refused.
										uploadExecutor.shutdown();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								progressListener.onProgress(0, 0);
							}
						} else {
							LogUtil.e("===isFileUploaded error: " + err);
							progressListener.onProgress(0, 0);
						}
					}
				});
	}

	/**
	 * Asks whether part index is stored. If so it is counted and may finish the upload; otherwise
	 * it is sent with the date and authorization from this reply. Nothing subscribes while
	 * disabled.
	 */
	private void checkChunkUploaded(final int index, final byte[] b) {
		Observable<IsChunkUploadedBean> request = ApiManager.getInstance().isZipChunkUploaded(
				ssoCookie, clientId, sessionId, filePath, fileHash, uploadId, index);
		if (enabled) {
			request.subscribe(new Subscriber<IsChunkUploadedBean>() {
				@Override
				public void onCompleted() {

				}

				@Override
				public void onError(Throwable e) {
					progressListener.onProgress(0, 0);
					TalkingDataConstants.onEvent(context, "投稿-判断yoya_zip分片是否上传",
							e.toString());
					LogUtil.e("======isChunkUploaded error   " + e);
				}

				@Override
				public void onNext(IsChunkUploadedBean bean) {
					if (bean.isError) {
						progressListener.onProgress(0, 0);
						TalkingDataConstants.onEvent(context, "投稿-判断yoya_zip分片是否上传",
								"");
					} else if (bean.isUploaded) {
						uploadedChunkCount++;
						if (uploadedChunkCount == chunkCount) {
							completeUpload();
						}
						// Reports fileSize as the total and one part size as written, not a
						// running total.
						progressListener.onProgress(fileSize, chunkSize);
					} else {
						putChunk(index, b, bean.date, bean.authorization);
					}
				}
			});
		}
	}

	/**
	 * Sends one part with a blocking PUT on the calling pool thread, for example to
	 * host?partNumber=3&uploadId=… for the third part.
	 */
	private void putChunk(final int index, final byte[] b, String date, String authorization) {
		LogUtil.w("======= b.length : " + b.length);
		if (enabled) {
			StringBuilder builder = new StringBuilder();
			builder.append(uploadHost);
			builder.append("?partNumber=");
			builder.append(index);
			builder.append("&uploadId=");
			builder.append(uploadId);
			String url = builder.toString();

			HttpClient client = new DefaultHttpClient();
			HttpPut mPut = new HttpPut(url);

			HttpResponse response;
			try {
				// Written bytes are per part, so listeners receive progress of the current part
				// against fileSize.
				mPut.setEntity(new ProgressByteArrayEntity(b, new ProgressListener() {
					@Override
					public void onProgress(long hasWrittenLen, long totalLen) {
						progressListener.onProgress(fileSize, hasWrittenLen);
						LogUtil.e("====" + index + "hasWrittenLen: " + hasWrittenLen + " totalLen :"
								+ totalLen);
					}
				}));

				// The date and authorization come from the part check and belong to this part
				// only.
				mPut.addHeader("x-oss-date", date);
				mPut.addHeader("Content-Type", "application/x-zip-compressed");
				mPut.addHeader("Authorization", authorization);
				response = client.execute(mPut);
				if (response.getStatusLine().getStatusCode() == 200) {
					String str = EntityUtils.toString(response.getEntity(), "utf-8");
					LogUtil.d("response == " + str);
					// Recording takes the 0-based index, while the check and the PUT use the
					// 1-based part number.
					recordChunkUploaded(index - 1);
				} else {
					progressListener.onProgress(0, 0);
					TalkingDataConstants.onEvent(context, "投稿-上传yoya_zip分片",
							response.getStatusLine().toString());
				}
			} catch (Exception e) {
				// Exceptions are reported as failure progress and the part is not counted.
				e.printStackTrace();
				progressListener.onProgress(0, 0);
			} finally {
				// Runs after success, error status or exception, releasing this part's connection.
				client.getConnectionManager().shutdown();
			}
		}
	}

	/**
	 * Tells the server a part was stored; success counts it under the same completion rule as an
	 * already-stored part.
	 */
	private void recordChunkUploaded(final int index) {
		if (enabled) {
			ApiManager.getInstance().uploadMultipartChunk(ssoCookie, clientId, sessionId,
					filePath, fileHash, index, new NetTaskCallBack() {

						@Override
						public void onPre() {
						}

						@Override
						public void onDone(Object obj, Throwable err) {
							if (err == null) {
								IsChunkUploadedBean bean = (IsChunkUploadedBean) obj;
								if (!bean.isError) {
									uploadedChunkCount++;
									if (uploadedChunkCount == chunkCount) {
										completeUpload();
									}
								} else {
									progressListener.onProgress(0, 0);
									TalkingDataConstants.onEvent(context, "投稿-记录yoya_zip分片已上传",
											"");
								}
							} else {
								progressListener.onProgress(0, 0);
								TalkingDataConstants.onEvent(context, "投稿-记录yoya_zip分片已上传",
										err.toString());
								LogUtil.e("===multipartUpload error: " + err);
							}
						}
					});
		}
	}

	/**
	 * Asks the server to merge chunkCount parts; success continues to saveMovie.
	 */
	private void completeUpload() {
		if (enabled) {
			ApiManager.getInstance().completeMultipartUpload(ssoCookie, clientId, sessionId,
					filePath, fileHash, chunkCount, new NetTaskCallBack() {
						@Override
						public void onPre() {
						}

						@Override
						public void onDone(Object obj, Throwable err) {
							if (err == null) {
								IsChunkUploadedBean bean = (IsChunkUploadedBean) obj;
								if (bean.isError) {
									progressListener.onProgress(0, 0);
									TalkingDataConstants.onEvent(context, "投稿-合并yoya_zip文件、记录文件已上传",
											"");
								} else {
									saveMovie();
								}
								LogUtil.w("====== " + bean.isError);
							} else {
								progressListener.onProgress(0, 0);
								TalkingDataConstants.onEvent(context, "投稿-合并yoya_zip文件、记录文件已上传",
										err.toString());
								LogUtil.w("===completeMultipartUpload error: " + err);
							}
						}
					});
		}
	}

	/**
	 * Sends the local movie name for movieCode; the poll loop starts whatever the result.
	 */
	public void renameMovie() {
		if (enabled) {
			LogUtil.d("===lorraVioRenameMovie need edit movie name.");
			ApiManager.getInstance().renameMovie(ssoCookie, clientId, sessionId, movieCode,
					movie.getMovieName(), new NetTaskCallBack() {
						@Override
						public void onPre() {
						}

						// Whatever the rename outcome, this starts a thread that asks the handler
						// every 10 seconds to check readiness, unless one already runs, until
						// fetchZipPath sees code 200 or a failure, or the uploader is disabled.
						@Override
						public void onDone(Object obj, Throwable err) {
							// 每10秒查询一次，直到完成
							if (!polling) {
								polling = true;
								new Thread(new Runnable() {
									@Override
									public void run() {
										// Polls go through the handler, so fetchZipPath runs on
										// the handler's thread; the loop stops once finished is
										// set or the uploader is disabled.
										while (!finished && enabled) {
											handler.sendEmptyMessage(0);
											try {
												Thread.sleep(10000);
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
										}
										// Cleared so a later rename can start a new poll thread.
										polling = false;
									}
								}).start();
							}
							if (err == null) {
								if (obj == null) {
									LogUtil.e("===lorraVioRenameMovie need edit movie name error:obj is null!");
								}
							} else {
								LogUtil.e("===lorraVioRenameMovie need edit movie name error:"
										+ err.getMessage());
							}
						}
					});
		}
	}

	/**
	 * Registers filePath under movieCode with the local name; reached from an already-uploaded
	 * file, completeUpload, or a readiness code of 907. With showSuccessToast only a toast is
	 * shown; otherwise it stores the time, starts renaming and polling, shows a dialog, marks the
	 * local record uploaded with an empty share URL, and stores movieCode under movieId in the
	 * "onemovie" preferences.
	 */
	public void saveMovie() {
		if (enabled) {
			LogUtil.e("lorraVioSaveMovie is invoke!");
		}
		ApiManager.getInstance().saveMovie(ssoCookie, clientId, sessionId, movieCode,
				movie.getMovieName(), filePath, new NetTaskCallBack() {
					@Override
					public void onPre() {
					}

					@Override
					public void onDone(Object obj, Throwable err) {
						if (err == null) {
							SaveMovie2YoyaBean bean = (SaveMovie2YoyaBean) obj;
							// The save reply carries its code as a string, unlike the numeric code
							// of the readiness reply.
							if (bean.code.equalsIgnoreCase("200")) {
								dialogListener.onDismiss();
								if (showSuccessToast) {
									ToastUtils.shortShow(context, "投稿成功");
								} else {
									savedTime = bean.data.time;
									renameMovie();
									new MovieUploadSucessDialog(context).show();
									MovieDao dao = LocalDataManager.getInstance().getMovieDao();
									MovieModel model = new MovieModel();
									model.setMovieId(movieId);
									model.setMovieName(
											movie.getMovieName());
									model.setShareUrl("");
									model.setCreateTime(movie.getCreateTime());
									model.setUploadCount(1);
									Map<String, Object> whereArgs = new HashMap<String, Object>();
									whereArgs.put("movie_id", movieId);
									boolean is_updated = dao.update(model,
											whereArgs);
									LogUtil.w("==== update is " + is_updated);
									SpUtils.writeData(context, "onemovie", movieId,
											movieCode);
								}
							} else {
								progressListener.onProgress(0, 0);
								TalkingDataConstants.onEvent(context, "投稿-保存yoya_zip到yoya", "");
							}
						} else {
							progressListener.onProgress(0, 0);
							TalkingDataConstants.onEvent(context, "投稿-保存yoya_zip到yoya",
									err.toString());
						}
					}
				});
	}

	/**
	 * Set by the first ready reply or a failed check. It ends the 10-second poll loop and makes
	 * the handler drop polls already queued.
	 */
	private boolean finished = false;

	/**
	 * True while the 10-second poll thread runs, so a re-save does not start a second one.
	 */
	private volatile boolean polling = false;

	/**
	 * Checks readiness with movieCode and savedTime: 200 finishes, publishes and stores the play
	 * URL; 907 saves again; 905 waits for the next poll; any other code or error finishes with a
	 * failure.
	 */
	public void fetchZipPath() {
		if (enabled) {
			ApiManager.getInstance().checkMovieReady(ssoCookie, clientId, sessionId, movieCode,
					savedTime, new NetTaskCallBack() {
						@Override
						public void onPre() {
						}

						@Override
						public void onDone(Object obj, Throwable err) {
							if (err == null) {
								SaveMovie2YoyaIsOkayBean bean = (SaveMovie2YoyaIsOkayBean) obj;
								if (bean.code == 200) {
									finished = true;
									// Message 1 makes the handler run publishMovie on its own
									// thread.
									handler.sendEmptyMessage(1);
									MovieDao dao = LocalDataManager.getInstance().getMovieDao();
									MovieModel model = new MovieModel();
									model.setMovieId(movieId);
									model.setMovieName(
											movie.getMovieName());
									model.setShareUrl(
											bean.data.play_url);
									model.setCreateTime(movie.getCreateTime());
									model.setUploadCount(1);
									Map<String, Object> whereArgs = new HashMap<String, Object>();
									whereArgs.put("movie_id", movieId);
									boolean is_updated = dao.update(model,
											whereArgs);
									LogUtil.w("==== update is " + is_updated);
								} else if (bean.code == 907) {
									// 重新保存到yoya
									saveMovie();
								} else if (bean.code == 905) {
									// 不处理，等待下次轮询
								} else {
									finished = true;
									progressListener.onProgress(0, 0);
									TalkingDataConstants.onEvent(context, "投稿-获取yoya_zip路径",
											"");
								}
							} else {
								finished = true;
								progressListener.onProgress(0, 0);
								TalkingDataConstants.onEvent(context, "投稿-获取yoya_zip路径",
										err.toString());
							}
						}
					});
		}
	}

	/**
	 * Built without a Looper argument, so it is bound to the thread that constructs the uploader,
	 * which must have one; message 0 polls and 1 publishes.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// Polls already queued when finished was set are dropped here.
					if (!finished) {
						fetchZipPath();
					}
					break;
				case 1:
					publishMovie();
					break;

				default:
					break;
			}
		}
	};

	/**
	 * Publishes movieCode; the reply is not examined.
	 */
	private void publishMovie() {
		ApiManager.getInstance().publishMovie(ssoCookie, clientId, sessionId, movieCode,
				new NetTaskCallBack() {

					@Override
					public void onPre() {
					}

					@Override
					public void onDone(Object obj, Throwable err) {
					}
				});
	}

	/**
	 * 利用FileChannel和ByteBuffer读取文件指定范围数据，并将字节数组输出。
	 *
	 * @param startPos
	 *            开始位置
	 * @param size
	 *            总长度
	 */
	private byte[] readChunk(int startPos, int size) {
		FileChannel inChannel = null;
		MappedByteBuffer mapBuffer;
		// Sized to the requested length; an IOException returns null instead of a partial array.
		byte[] b = new byte[size];
		try {
			// Each call opens and closes its own channel, so the two pool threads share no file
			// handle.
			inChannel = new RandomAccessFile(zipFile, "r").getChannel();
			mapBuffer = inChannel.map(FileChannel.MapMode.READ_ONLY, startPos, size).load();// 分片文件内存映射

			if (mapBuffer.remaining() > 0) {
				// A full mapping has size bytes remaining, filling the array exactly.
				mapBuffer.get(b, 0, mapBuffer.remaining());
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				inChannel.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return b;
	}

	/**
	 * @Description 计算hash值，用于判断文件是否已上传(通过hash查询)
	 * @param str
	 *            文件的名称、大小、最后修改时间
	 * @return hash值
	 */
	private int computeHash(String str) {
		// Adds each character, then mixes with a shift-add and an xor-shift, wrapping on int
		// overflow, then mixes three more times; for "a" the loop gives 97, then 99,425, then
		// 99,425 ^ 1,553 = 98,928 before the final steps.
		int hash = 0;
		for (int i = 0; i < str.length(); i++) {
			hash += str.charAt(i);
			hash += (hash << 10);
			hash ^= (hash >> 6);
		}
		hash += (hash << 3);
		hash ^= (hash >> 11);
		hash += (hash << 15);
		return hash;
	}
}
