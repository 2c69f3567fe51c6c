/*
 * Lets the user pick one file, or several when the launching intent sets EXTRA_MULTI_FLAG, from a
 * directory listing that starts at the SD card path, and returns the choice in the "path" result
 * extra. Each load runs initFileListInfo on a worker thread, which builds a new sorted list and
 * assigns it to mFileList. The handler, on the main thread, shows a progress dialog on message 1;
 * on message 3 it dismisses the dialog and binds a fresh FileBrowseAdapter. A row click either
 * opens a directory, toggles a file's checkbox in multi mode, or finishes with the file path,
 * while the button joins the checked paths with "###".
 */
package com.valmelio.base.file;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valmelio.base.app.BaseResources;
import com.valmelio.base.dialog.BaseDialog;
import com.valmelio.base.img.BaseBitmapUtils;
import com.valmelio.base.storage.BaseStorageUtils;
import com.valmelio.base.tools.BaseFileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class BaseFileBrowseActivity extends Activity {
	/**
	 * Set once in onCreate from EXTRA_MULTI_FLAG, defaulting to false; it decides whether file
	 * rows get checkboxes and whether a click picks a file or toggles it.
	 */
	private boolean multiFlag;
	
	public static final String EXTRA_MULTI_FLAG="extra_multi_flag";
	/**
	 * mSDCard is both the first directory shown and the root at which initFileListInfo adds no up
	 * row.
	 */
	private String mSDCard = BaseStorageUtils.getSDPath();
	private String mCurrentFilePath = mSDCard;
	/**
	 * Each load replaces this list as a whole rather than editing it, so the adapter bound to the
	 * previous list keeps its own list until the handler binds the new one.
	 */
	private List<FileBrowseInfor> mFileList = new ArrayList<FileBrowseInfor>();
	private ListView filebrowse_listView;
	private Context mContext;
	private Button filebrowse_btn;
	private TextView filebrowse_path;
	private ProgressDialog proDialog;
	private String fileEnds;
	private FileBrowseAdapter adapter;
	/**
	 * These hold the last text made by daxiaoZhuanHuan; being static, they are shared by every
	 * instance and every call.
	 */
	private static byte[] sizeBytes = null;
	static String lastSizeText = null;

	private Bitmap mImage;
	private Bitmap mAudio;
	private Bitmap mVideo;
	private Bitmap mApk;
	private Bitmap mTxt;
	private Bitmap mOthers;
	private Bitmap mFolder;
	private Bitmap mRar;
	private Bitmap mWeb;
	private Bitmap mDoc;
	private Bitmap mPpt;
	private Bitmap mXls;
	private Bitmap mPdf;

	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
			Locale.getDefault());

	/**
	 * A Handler built without a Looper attaches to the thread that creates the activity, so the
	 * view updates here run on that thread even though browseFile's worker sends the messages.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Case 3 dismisses the dialog stored here; the worker sends 1 before 3, and the
				// queue delivers them in that order.
				proDialog = BaseDialog.showProgressDialog(mContext, "正在加载...");
				break;
			case 3:
				proDialog.dismiss();
				// Each load gets a new adapter with an empty mChecked, so files checked in an
				// earlier directory are not kept.
				adapter = new FileBrowseAdapter(mContext, mFileList);
				filebrowse_listView.setAdapter(adapter);
				filebrowse_path.setText(mCurrentFilePath);
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(BaseResources.getResLayout(this, "jar_view_filebrowse_list"));
		// This is read before initview, because initview uses it to set the button's visibility.
		multiFlag=getIntent().getBooleanExtra(EXTRA_MULTI_FLAG, false);
		mContext = this;
		initview();
		browseFile();
		// Shows the start path at once; the handler sets it again when the load finishes.
		filebrowse_path.setText(mCurrentFilePath);
	}

	private void initview() {
		filebrowse_path = (TextView) findViewById(BaseResources.getResId(mContext, "filebrowse_path"));
		filebrowse_btn = (Button) findViewById(BaseResources.getResId(mContext, "filebrowse_btn"));
		filebrowse_listView = (ListView) findViewById(BaseResources.getResId(mContext, "filebrowse_listView"));
		filebrowse_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The up row carries its parent's path, so clicking it takes the directory branch
				// and loads the parent.
				FileBrowseInfor item = (FileBrowseInfor) parent.getItemAtPosition(position);			
				File file = new File(item.mFilePath);
				fileEnds = BaseFileUtils.getPostfix(file.getName().toLowerCase());
				// A click on an entry this process can't read does nothing.
				if (file.canRead()) {
					if (file.isDirectory()) {
						mCurrentFilePath = item.mFilePath;
						browseFile();
					} else{
						if(multiFlag){
							// Toggling the row's checkbox fires the adapter's change listener,
							// which adds the entry to mChecked or removes it.
							CheckBox cb=(CheckBox) view.findViewById(BaseResources.getResId(mContext, "filebrowse_item_check"));				
							cb.setChecked(!cb.isChecked());
						}else{
							finishWithResult(item.mFilePath);
						}
					}
				}
			}

		});
		filebrowse_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Until the first load finishes, adapter is null; the empty list then leads to the
				// alert instead of finishing.
				List<FileBrowseInfor> list = adapter == null ? new ArrayList<FileBrowseInfor>() : adapter.getmChecked();
				if(list.size()!=0){
					// selected paths are joined with "###"
					String paths="";
					for(FileBrowseInfor fileBrowseInfor:list){
						if(paths.equals("")){
							paths=fileBrowseInfor.mFilePath;
						}else {
							paths+="###"+fileBrowseInfor.mFilePath;
						}
					}
					finishWithResult(paths);
				}else{
					BaseDialog.showAlertDialogEasy(mContext, "没有选中任何记录");
				}
			}
		});
		if(multiFlag){
			filebrowse_btn.setVisibility(View.VISIBLE);
		}
		// Decoded once here and shared by every row; onDestroy recycles them.
		mImage = BitmapFactory.decodeResource(mContext.getResources(),
				BaseResources.getResDrawable(mContext, "jar_filebrowse_img"));
		mAudio = BitmapFactory.decodeResource(mContext.getResources(),
				BaseResources.getResDrawable(mContext, "jar_filebrowse_music"));
		mVideo = BitmapFactory.decodeResource(mContext.getResources(),
				BaseResources.getResDrawable(mContext, "jar_filebrowse_video"));
		mApk = BitmapFactory.decodeResource(mContext.getResources(),
				BaseResources.getResDrawable(mContext, "jar_filebrowse_apk"));
		mTxt = BitmapFactory.decodeResource(mContext.getResources(),
				BaseResources.getResDrawable(mContext, "jar_filebrowse_txt"));
		mOthers = BitmapFactory.decodeResource(mContext.getResources(),
				BaseResources.getResDrawable(mContext, "jar_filebrowse_other"));
		mFolder = BitmapFactory.decodeResource(mContext.getResources(),
				BaseResources.getResDrawable(mContext, "jar_filebrowse_folder"));
		mRar = BitmapFactory.decodeResource(mContext.getResources(),
				BaseResources.getResDrawable(mContext, "jar_filebrowse_zip"));
		mWeb = BitmapFactory.decodeResource(mContext.getResources(),
				BaseResources.getResDrawable(mContext, "jar_filebrowse_browser"));
		mDoc = BitmapFactory.decodeResource(mContext.getResources(),
				BaseResources.getResDrawable(mContext, "jar_filebrowse_doc"));
		mPpt = BitmapFactory.decodeResource(mContext.getResources(),
				BaseResources.getResDrawable(mContext, "jar_filebrowse_ppt"));
		mXls = BitmapFactory.decodeResource(mContext.getResources(),
				BaseResources.getResDrawable(mContext, "jar_filebrowse_xls"));
		mPdf = BitmapFactory.decodeResource(mContext.getResources(),
				BaseResources.getResDrawable(mContext, "jar_filebrowse_pdf"));

	}

	@Override
	protected void onDestroy() {
		// Once recycled, these bitmaps can no longer be drawn, so this runs only as the activity
		// ends.
		bRecycle(mImage);
		bRecycle(mAudio);
		bRecycle(mVideo);
		bRecycle(mApk);
		bRecycle(mTxt);
		bRecycle(mOthers);
		bRecycle(mFolder);
		bRecycle(mRar);
		bRecycle(mWeb);
		bRecycle(mDoc);
		bRecycle(mPpt);
		bRecycle(mXls);
		bRecycle(mPdf);

		super.onDestroy();
	}

	/**
	 * Skips null and already recycled bitmaps, so calling it twice on the same bitmap does nothing
	 * more.
	 */
	private void bRecycle(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	private void browseFile() {
		// Listing the directory and reading file details happen off the main thread; only messages
		// 1 and 3 reach the main thread.
		new Thread() {
			public void run() {
				handler.sendEmptyMessage(1);
				initFileListInfo(mCurrentFilePath);
				handler.sendEmptyMessage(3);
			};
		}.start();
	}

	private void initFileListInfo(String filePath) {
		mCurrentFilePath = filePath;	
		// Filled apart from the list the shown adapter holds, and swapped in once complete.
		List<FileBrowseInfor> fileList = new ArrayList<FileBrowseInfor>();
		File dir = new File(filePath);
		// listFiles returns null when the path is not a directory or can't be listed; the loop
		// then treats it as empty, leaving at most the up row.
		File[] files = dir.listFiles();
		// This is plain string equality, so the up row is left out only when the path text equals
		// the SD path text exactly.
		if (!mCurrentFilePath.equals(mSDCard)) {
			FileBrowseInfor infor = new FileBrowseInfor();
			infor.mFileName = "BacktoUp";
			infor.mFilePath = new File(filePath).getParent();
			fileList.add(infor);
		}
		List<FileBrowseInfor> list = new ArrayList<FileBrowseInfor>();
		for (File file : files == null ? new File[0] : files) {
			if (file.canRead()) {				
				FileBrowseInfor infor = new FileBrowseInfor();
				infor.mFileName = file.getName();
				infor.mFilePath = file.getPath();
				// Directories also get a size text from File.length, but getView shows only the
				// date for them.
				infor.mFileSize = daxiaoZhuanHuan(file.length());
				Calendar cd = Calendar.getInstance();
				cd.setTimeInMillis(file.lastModified());
				infor.mFileDate = sdf.format(cd.getTime());
				// Type 0 marks folders and is the value getView tests for the folder icon; type 1
				// is any other entry.
				if (file.isDirectory()) {
					infor.mFileType = 0;
					infor.mFileNum = "0";
				} else {
					infor.mFileType = 1;
					infor.mFileNum = "";
				}
			   list.add(infor);
			}
		}
		// The up row was added to fileList before this sort, so it stays first.
		Collections.sort(list);
		fileList.addAll(list);
		// A single reference assignment hands over the finished list; the handler reads it after
		// message 3.
		mFileList = fileList;
	}
	/**
	 * The "path" extra holds one path, or in multi mode several joined with "###"; setResult has
	 * to come before finish for the caller to receive it.
	 */
	private void finishWithResult(String path){
		Intent intent=new Intent();
		intent.putExtra("path", path);
		setResult(RESULT_OK, intent);
		finish();
	}

	private class FileBrowseInfor implements Comparable<FileBrowseInfor> {
		public String mFileName;
		public String mFilePath;
		public int mFileType;
		public String mFileSize;
		public String mFileNum;
		public String mFileDate;

		/**
		 * Orders by name ignoring case, returning 1 when this name is equal or greater and -1 when
		 * it is smaller, for example "b" against "A" gives 1; it returns 0 only when either name
		 * is null.
		 */
		public int compareTo(FileBrowseInfor infor) {
			if (this.mFileName != null && infor.mFileName != null)
				return this.mFileName.compareToIgnoreCase(infor.mFileName) >= 0 ? 1
						: -1;
			else
				return 0;
		}
	}

	/**
	 * A directory is loaded on the calling thread without any handler message; any other file is
	 * started with ACTION_VIEW and the type from getMIMEType.
	 */
	private void openFile(File file) {
		if (file.isDirectory()) {
			initFileListInfo(file.getPath());
		} else {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(android.content.Intent.ACTION_VIEW);
			Uri uri = Uri.fromFile(file);
			String type = getMIMEType(file);
			intent.setDataAndType(uri, type);
			startActivity(intent);
		}
	}

	private String getMIMEType(File file) {
		String type;
		String fileName = file.getName();
		fileEnds = fileName.substring(fileName.lastIndexOf(".") + 1,
				fileName.length()).toLowerCase();
		if (fileEnds.equals("m4a") || fileEnds.equals("mp3") || fileEnds.equals("mid")
				|| fileEnds.equals("xmf") || fileEnds.equals("ogg") || fileEnds.equals("wav")) {
			type = "audio/*";
		} else if (fileEnds.equals("3gp") || fileEnds.equals("mp4")) {
			type = "video/*";
		} else if (fileEnds.equals("jpg") || fileEnds.equals("gif") || fileEnds.equals("png")
				|| fileEnds.equals("jpeg") || fileEnds.equals("bmp")) {
			type = "image/*";
		} else {
			type = "*/*";
		}
		return type;
	}

	/**
	 * Back finishes without setResult, so the caller gets the activity's default cancelled result;
	 * every key-up is reported as handled.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return true;
	}

	// Formats a byte count as a short size text (G, m, k or bytes).
	public static String daxiaoZhuanHuan(long size) {
		// Example: 2097152 bytes falls in the second branch, 2097152 * 0.9766 * 0.9766 / 1000000
		// is about 2.0001536, and cutting its text to six characters gives "2.0001m".
		if (size >= 1024 * 1024 * 1024) {
			sizeBytes = String.valueOf(size * 0.9766 * 0.9766 * 0.9766
					/ 1000000000).getBytes();
			// Only the first six characters of the decimal text are kept, and fewer if the text is
			// shorter.
			lastSizeText = new String(sizeBytes, 0, Math.min(6, sizeBytes.length)) + "G";
			return lastSizeText;
		} else if (size < 1024 * 1024 * 1024 && size >= 1024 * 1024) {
			sizeBytes = String.valueOf(size * 0.9766 * 0.9766 / 1000000)
					.getBytes();
			
			lastSizeText = new String(sizeBytes, 0, Math.min(6, sizeBytes.length)) + "m";
			return lastSizeText;
		} else if (size > 1024 && size <= 1024 * 1024) {
			sizeBytes = String.valueOf(size * 0.9766 / 1000).getBytes();
			lastSizeText = new String(sizeBytes, 0, Math.min(6, sizeBytes.length)) + "k";
			return lastSizeText;
		} else {
			return String.valueOf(size) + "字节";
		}
	}

	/**
	 * mChecked holds the same objects as mmFileList; since FileBrowseInfor does not override
	 * equals, contains and remove match by identity.
	 */
	private class FileBrowseAdapter extends BaseAdapter {
		private Context mmContext;
		private List<FileBrowseInfor> mmFileList;
		/**
		 * This is the adapter's own field and is separate from the activity field of the same
		 * name.
		 */
		private String fileEnds;
		private List<FileBrowseInfor> mChecked =new ArrayList<>();
		
		public FileBrowseAdapter(Context context, List<FileBrowseInfor> fileList) {
			mmContext = context;
			mmFileList = fileList;
		}

		public List<FileBrowseInfor> getmChecked() {
			return mChecked;
		}

		@Override
		public int getCount() {
			return mmFileList.size();
		}

		@Override
		public Object getItem(int position) {
			return mmFileList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Row views are recycled, so child views are looked up and cached only for a newly
			// inflated row; a reused row gets them from its tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(mmContext, BaseResources.getResLayout(mmContext, "jar_view_filebrowse_item"), null);
				viewHolder.filebrowse_item_ic = (ImageView) convertView.findViewById(BaseResources.getResId(mmContext, "filebrowse_item_ic"));
				viewHolder.filebrowse_item_name = (TextView) convertView.findViewById(BaseResources.getResId(mmContext, "filebrowse_item_name"));
				viewHolder.filebrowse_item_desc = (TextView) convertView.findViewById(BaseResources.getResId(mmContext, "filebrowse_item_desc"));
				viewHolder.filebrowse_item_check = (CheckBox) convertView.findViewById(BaseResources.getResId(mmContext, "filebrowse_item_check"));
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final FileBrowseInfor infor = mmFileList.get(position);
			String fileName = infor.mFileName;
			String filePath = infor.mFilePath;
			int fileType = infor.mFileType;
			String fileSize = infor.mFileSize;
			String fileDate = infor.mFileDate;
			// Every branch sets visibility and check state again, because a recycled view may last
			// have shown a different kind of row.
			if (fileName.equals("BacktoUp")) {
				viewHolder.filebrowse_item_desc.setVisibility(View.GONE);
				viewHolder.filebrowse_item_ic.setVisibility(View.GONE);
				viewHolder.filebrowse_item_name.setText("上一级");
				viewHolder.filebrowse_item_check.setVisibility(View.GONE);
				viewHolder.filebrowse_item_check.setChecked(false);
			} else {
				viewHolder.filebrowse_item_desc.setVisibility(View.VISIBLE);
				viewHolder.filebrowse_item_ic.setVisibility(View.VISIBLE);
				viewHolder.filebrowse_item_name.setText(fileName);
				// The checkbox is hidden by default; only non-folder rows in multi mode show it,
				// so folders can never be checked.
				viewHolder.filebrowse_item_check.setVisibility(View.GONE);
				if (fileType == 0) {
					viewHolder.filebrowse_item_ic.setImageBitmap(mFolder);
					viewHolder.filebrowse_item_desc.setText(fileDate);
				} else {
					if(multiFlag){
						viewHolder.filebrowse_item_check.setVisibility(View.VISIBLE);
						// Clearing the listener first stops the setChecked calls below from firing
						// a listener left over from the row's earlier position.
						viewHolder.filebrowse_item_check.setOnCheckedChangeListener(null);
						if(mChecked.contains(infor)){
							viewHolder.filebrowse_item_check.setChecked(true);
						}else{
							viewHolder.filebrowse_item_check.setChecked(false);
						}
						viewHolder.filebrowse_item_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								// Uses the position captured when this listener was set, which is
								// the row currently bound to this checkbox.
								FileBrowseInfor item=mmFileList.get(position);
								boolean listed=mChecked.contains(item);
								CheckBox cb=(CheckBox)buttonView;
								if(cb.isChecked()){
									if(!listed){
										mChecked.add(item);
									}
								}else{
									if(listed){
										mChecked.remove(item);
									}
								}
							}
						});			
					}		
					fileEnds = BaseFileUtils.getPostfix(fileName).toLowerCase();			
					if (fileEnds.equals("m4a") || fileEnds.equals("mp3")
							|| fileEnds.equals("mid") || fileEnds.equals("xmf")
							|| fileEnds.equals("ogg") || fileEnds.equals("wav")) {
						viewHolder.filebrowse_item_ic.setImageBitmap(mAudio);
						viewHolder.filebrowse_item_desc.setText(fileDate + " "
								+ fileSize);
					} else if (fileEnds.equals("3gp") || fileEnds.equals("mp4")) {
						viewHolder.filebrowse_item_ic.setImageBitmap(mVideo);
						viewHolder.filebrowse_item_desc.setText(fileDate + " "
								+ fileSize);
					} else if (fileEnds.equals("jpg") || fileEnds.equals("gif")
							|| fileEnds.equals("png")
							|| fileEnds.equals("jpeg") || fileEnds.equals("bmp")) {
						// Image rows show a 45 by 45 thumbnail of the file itself, made on every
						// bind, instead of a shared icon.
						viewHolder.filebrowse_item_ic.setImageBitmap(BaseBitmapUtils.getImageThumbnail(filePath, 45, 45));
						viewHolder.filebrowse_item_desc.setText(fileDate + " "
								+ fileSize);
					} else if (fileEnds.equals("apk")) {
						viewHolder.filebrowse_item_ic.setImageBitmap(mApk);
						viewHolder.filebrowse_item_desc.setText(fileDate + " "
								+ fileSize);
					} else if (fileEnds.equals("txt")) {
						viewHolder.filebrowse_item_ic.setImageBitmap(mTxt);
						viewHolder.filebrowse_item_desc.setText(fileDate + " "
								+ fileSize);
					} else if (fileEnds.equals("zip") || fileEnds.equals("rar")) {
						viewHolder.filebrowse_item_ic.setImageBitmap(mRar);
						viewHolder.filebrowse_item_desc.setText(fileDate + " "
								+ fileSize);
					} else if (fileEnds.equals("html") || fileEnds.equals("htm")
							|| fileEnds.equals("mht")) {
						viewHolder.filebrowse_item_ic.setImageBitmap(mWeb);
						viewHolder.filebrowse_item_desc.setText(fileDate + " "
								+ fileSize);
					} else if (fileEnds.equals("doc") || fileEnds.equals("docx")) {
						viewHolder.filebrowse_item_ic.setImageBitmap(mDoc);
						viewHolder.filebrowse_item_desc.setText(fileDate + " "
								+ fileSize);
					} else if (fileEnds.equals("ppt")) {
						viewHolder.filebrowse_item_ic.setImageBitmap(mPpt);
						viewHolder.filebrowse_item_desc.setText(fileDate + " "
								+ fileSize);
					} else if (fileEnds.equals("xls") || fileEnds.equals("xlsx")) {
						viewHolder.filebrowse_item_ic.setImageBitmap(mXls);
						viewHolder.filebrowse_item_desc.setText(fileDate + " "
								+ fileSize);
					} else if (fileEnds.equals("pdf")) {
						viewHolder.filebrowse_item_ic.setImageBitmap(mPdf);
						viewHolder.filebrowse_item_desc.setText(fileDate + " "
								+ fileSize);
					} else {
						viewHolder.filebrowse_item_ic.setImageBitmap(mOthers);
						viewHolder.filebrowse_item_desc.setText(fileDate + " "
								+ fileSize);
					}
				}
			}
			return convertView;
		}
	}

	/**
	 * Caches a row's four child views and is stored as that row's tag.
	 */
	private class ViewHolder {
		ImageView filebrowse_item_ic;
		TextView filebrowse_item_name;
		TextView filebrowse_item_desc;
		CheckBox filebrowse_item_check;
	}
}
