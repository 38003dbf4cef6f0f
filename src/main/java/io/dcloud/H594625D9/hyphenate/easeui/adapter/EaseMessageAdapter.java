/*
 * Feeds one chat conversation's messages to a ListView and picks, for each message, a numeric row
 * type and a matching row presenter. The constructor fetches the conversation. The public refresh
 * methods only post codes to a Handler, and that Handler alone reloads the messages array, marks
 * everything read, notifies the list and then may move the selection. getItemViewType first copies
 * fields from a JSON "ext" attribute onto the message, then maps the message type, the call
 * attributes and the integer "type" attribute to an id. createChatRowPresenter applies the same
 * rules to pick a presenter, and getView tags each new row with its presenter so recycled rows are
 * bound again through it.
 */
package io.dcloud.H594625D9.hyphenate.easeui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easecallkit.base.EaseCallType;
import com.hyphenate.easecallkit.utils.EaseMsgUtils;

import io.dcloud.H594625D9.hyphenate.chatui.widget.CallKitVideoPresenter;
import io.dcloud.H594625D9.hyphenate.chatui.widget.CallKitVoicePresenter;
import io.dcloud.H594625D9.hyphenate.chatui.widget.EaseChatArticlePushPresenter;
import io.dcloud.H594625D9.hyphenate.chatui.widget.EaseChatCheckResultPresenter;
import io.dcloud.H594625D9.hyphenate.chatui.widget.EaseChatDrugsPresenter;
import io.dcloud.H594625D9.hyphenate.chatui.widget.EaseChatDrugsReCommPresenter;
import io.dcloud.H594625D9.hyphenate.chatui.widget.EaseChatPatientInfoPresenter;
import io.dcloud.H594625D9.hyphenate.chatui.widget.EaseChatPatientXuDrugPresenter;
import io.dcloud.H594625D9.hyphenate.chatui.widget.EaseChatPushTipsPresenter;
import io.dcloud.H594625D9.hyphenate.chatui.widget.EaseChatQuestionPresenter;
import io.dcloud.H594625D9.hyphenate.chatui.widget.EaseChatReCommendCheckPresenter;
import io.dcloud.H594625D9.hyphenate.chatui.widget.EaseChatRealTimeVideoCallPresenter;
import io.dcloud.H594625D9.hyphenate.chatui.widget.EaseChatRealTimeVideoReCallPresenter;
import io.dcloud.H594625D9.hyphenate.chatui.widget.EaseChatSquarePresenter;
import io.dcloud.H594625D9.hyphenate.chatui.widget.EaseChatTipsPresenter;
import io.dcloud.H594625D9.hyphenate.easeui.model.BuChatExtBean;
import io.dcloud.H594625D9.hyphenate.easeui.model.styles.EaseMessageListItemStyle;
import io.dcloud.H594625D9.hyphenate.easeui.utils.EaseCommonUtils;
import io.dcloud.H594625D9.hyphenate.easeui.widget.EaseChatMessageList;
import io.dcloud.H594625D9.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import io.dcloud.H594625D9.hyphenate.easeui.widget.presenter.EaseChatBigExpressionPresenter;
import io.dcloud.H594625D9.hyphenate.easeui.widget.presenter.EaseChatFilePresenter;
import io.dcloud.H594625D9.hyphenate.easeui.widget.presenter.EaseChatImagePresenter;
import io.dcloud.H594625D9.hyphenate.easeui.widget.presenter.EaseChatLocationPresenter;
import io.dcloud.H594625D9.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;
import io.dcloud.H594625D9.hyphenate.easeui.widget.presenter.EaseChatTextPresenter;
import io.dcloud.H594625D9.hyphenate.easeui.widget.presenter.EaseChatVideoPresenter;
import io.dcloud.H594625D9.hyphenate.easeui.widget.presenter.EaseChatVoicePresenter;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.StringUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

public class EaseMessageAdapter extends BaseAdapter{
	/**
	 * Row type ids mix literals with offsets from SENT_IMAGE (2): for example SENT_DRUGS is 2 + 13
	 * = 15 and SQUARE is 2 + 31 = 33. Together the constants take each value from 0 to 33 exactly
	 * once, so a new id must be checked against both styles to avoid a clash.
	 */
	private static final int MESSAGE_TYPE_SENT_TXT = 1;
	private static final int MESSAGE_TYPE_SENT_IMAGE = 2;
	private static final int MESSAGE_TYPE_SENT_LOCATION = MESSAGE_TYPE_SENT_IMAGE + 1;
	private static final int MESSAGE_TYPE_RECV_LOCATION = MESSAGE_TYPE_SENT_IMAGE + 2;
	private static final int MESSAGE_TYPE_RECV_IMAGE = MESSAGE_TYPE_SENT_IMAGE + 3;
	private static final int MESSAGE_TYPE_SENT_VOICE = MESSAGE_TYPE_SENT_IMAGE + 4;
	private static final int MESSAGE_TYPE_RECV_VOICE = MESSAGE_TYPE_SENT_IMAGE + 5;
	private static final int MESSAGE_TYPE_SENT_VIDEO = MESSAGE_TYPE_SENT_IMAGE + 6;
	private static final int MESSAGE_TYPE_RECV_VIDEO = MESSAGE_TYPE_SENT_IMAGE + 7;
	private static final int MESSAGE_TYPE_SENT_FILE = MESSAGE_TYPE_SENT_IMAGE + 8;
	private static final int MESSAGE_TYPE_RECV_FILE = MESSAGE_TYPE_SENT_IMAGE + 9;
	private static final int MESSAGE_TYPE_SENT_EXPRESSION = MESSAGE_TYPE_SENT_IMAGE + 10;
	private static final int MESSAGE_TYPE_RECV_EXPRESSION = MESSAGE_TYPE_SENT_IMAGE + 11;
	private static final int MESSAGE_TYPE_RECV_TXT = 0;
	private static final int MESSAGE_TYPE_SENT_DRUGS = MESSAGE_TYPE_SENT_IMAGE + 13;
	private static final int MESSAGE_TYPE_RECV_DRUGS = 14;
	private static final int MESSAGE_TYPE_TIPS = 16;
	private static final int MESSAGE_TYPE_DRUGS_RECOMM = MESSAGE_TYPE_SENT_IMAGE + 16;
	private static final int MESSAGE_TYPE_PUSH_TIPS = 17;
	private static final int MESSAGE_TYPE_SENT_QUESTION = 19;
	private static final int MESSAGE_TYPE_RECV_QUESTION = 20;
	private static final int MESSAGE_TYPE_PATIENT_XUFANG = MESSAGE_TYPE_SENT_IMAGE + 19;
	private static final int MESSAGE_TYPE_SENT_REALTIME_VIDEOCALL = MESSAGE_TYPE_SENT_IMAGE + 20;
	private static final int MESSAGE_TYPE_RECV_REALTIME_VIDEOCALL = MESSAGE_TYPE_SENT_IMAGE + 21;
	private static final int MESSAGE_TYPE_RECALL_REALTIME_VIDEOCALL = MESSAGE_TYPE_SENT_IMAGE + 22;
	private static final int MESSAGE_TYPE_RECOMMEND_CHECK = MESSAGE_TYPE_SENT_IMAGE + 23;
	private static final int MESSAGE_TYPE_CHECK_RESULT = MESSAGE_TYPE_SENT_IMAGE + 24;

	private static final int MESSAGE_TYPE_ARTICLE_PUSH = MESSAGE_TYPE_SENT_IMAGE + 25;
	private static final int MESSAGE_TYPE_VOICE_SENT = MESSAGE_TYPE_SENT_IMAGE + 26;
	private static final int MESSAGE_TYPE_VOICE_REC = MESSAGE_TYPE_SENT_IMAGE + 27;
	private static final int MESSAGE_TYPE_VIDEO_SENT = MESSAGE_TYPE_SENT_IMAGE + 28;
	private static final int MESSAGE_TYPE_VIDEO_REC = MESSAGE_TYPE_SENT_IMAGE + 29;
	private static final int MESSAGE_TYPE_PATIENT_INFO = MESSAGE_TYPE_SENT_IMAGE + 30;
	private static final int MESSAGE_TYPE_SQUARE = MESSAGE_TYPE_SENT_IMAGE + 31;

	/**
	 * ListView requires every id from getItemViewType to be below getViewTypeCount. The highest
	 * built-in id is 33 (SQUARE), hence 34; raise this when adding a type.
	 */
	public int itemTypeCount = 34;

	/**
	 * The context goes to each presenter's createChatRow, and the list view is used by the handler
	 * to move the selection.
	 */
	Context context;
	ListView listView;
	/**
	 * Every row comes from this conversation; refreshList locks on it while copying its messages.
	 */
	EMConversation conversation;
	Drawable myBubbleBg;
	Drawable otherBuddleBg;

	private EaseMessageListItemStyle itemStyle;

	private EaseChatMessageList.MessageListItemClickListener itemClickListener;
	private EaseCustomChatRowProvider customRowProvider;

	/**
	 * The list last returned by the conversation, handed out by getData; counting and indexing use
	 * the messages array copied from it at the same moment.
	 */
	ArrayList<EMMessage> messageList;
	String toChatUsername;

	public ArrayList<EMMessage> getData() {
		return messageList;
	}

	/**
	 * 消息列表
	 *
	 * @param context 上下文
	 * @param username 对方环信ID
	 * @param chatType 会话类型
	 * @param listView 用户渲染的列表
	 */
	public EaseMessageAdapter(Context context, String username, int chatType, ListView listView) {
		this.context = context;
		this.listView = listView;
		this.toChatUsername = username;
		// Passing true asks the SDK to create the conversation if it does not exist. Nothing is
		// loaded here: messages stays null and getCount returns 0 until the first refresh is
		// handled.
		conversation = EMClient.getInstance().chatManager().getConversation(username, EaseCommonUtils.getConversationType(chatType), true);
	}

	private void refreshList() {
		try {
			// 获取所有消息
			synchronized (conversation) {
				messageList = (ArrayList<EMMessage>) conversation.getAllMessages();
				// A snapshot: getCount and getItem read only this array, so the rows stay fixed
				// until the next reload even if the conversation changes in between.
				messages = messageList.toArray(new EMMessage[messageList.size()]);
				conversation.markAllMessagesAsRead();
				notifyDataSetChanged();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}


	public void refresh() {
		// Coalesces calls: while a reload is already queued, another call adds nothing, so a burst
		// of calls gives one reload.
		if (handler.hasMessages(HANDLER_MESSAGE_REFRESH_LIST)) {
			return;
		}
		Message msg = handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST);
		handler.sendMessage(msg);
	}

	public void refreshSelectLast() {
		// Queued reloads and scroll-to-end requests are dropped first, so repeated calls leave one
		// pair. The reload is posted first with the same 100 ms delay, so it falls due no later
		// than the selection and runs before it.
		handler.removeMessages(HANDLER_MESSAGE_REFRESH_LIST);
		handler.removeMessages(HANDLER_MESSAGE_SELECT_LAST);
		handler.sendEmptyMessageDelayed(HANDLER_MESSAGE_REFRESH_LIST, 100);
		handler.sendEmptyMessageDelayed(HANDLER_MESSAGE_SELECT_LAST, 100);
	}

	public void refreshSeekTo(int position) {
		// The target index travels in arg1; the handler reloads first and then clamps the index to
		// the rows it has.
		Message msg = new Message();
		msg.what = HANDLER_MESSAGE_SEEK_TO;
		msg.arg1 = position;
		handler.sendMessage(msg);
	}

	public void refreshSeekToMsgById(String msgId) {
		// The id travels in obj; the handler reloads and then searches the new snapshot for it.
		Message msg = new Message();
		msg.what = HANDLER_MESSAGE_SEEK_TO_MSG_ById;
		msg.obj = msgId;
		handler.sendMessage(msg);
	}

	@Override
	public int getCount() {
		return messages == null ? 0 : messages.length;
	}

	@Override
	public EMMessage getItem(int position) {
		// Positions at or past the end give null instead of an exception; getItemViewType turns
		// that null into -1.
		if (messages != null && position < messages.length) {
			return messages[position];
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not tied to messages and change when rows
		// shift after a reload.
		return position;
	}

	/**
	 * Custom row types are counted on top of the built-in ones; e.g. 2 custom types give 36.
	 */
	@Override
	public int getViewTypeCount() {
		if (customRowProvider != null && customRowProvider.getCustomChatRowTypeCount() > 0) {
			return customRowProvider.getCustomChatRowTypeCount() + itemTypeCount;
		} else {
			return itemTypeCount;
		}
	}

	@Override
	public int getItemViewType(int position) {

		EMMessage message = getItem(position);
		if (message == null) {
			// -1 equals Adapter.IGNORE_ITEM_VIEW_TYPE, so such a row is kept out of the recycler.
			return -1;
		}
		// 通过ext来获取环信扩展字段
		Map<String, Object> map = message.ext();
		// When the ext map holds a JSON string under "ext", its fields are copied onto the message
		// as separate attributes; the "type" written here is what the checks below and
		// createChatRowPresenter read. The parse and copy are redone on every call for the
		// message.
		if (!map.isEmpty()){
			// 自定义扩展字段
			final String extStringValue = FunctionHelper.getValueByKeyFromMap(map,"ext");
			if (!TextUtils.isEmpty(extStringValue)){
				Type type = new TypeToken<BuChatExtBean>() {}.getType();
				Gson gson = new Gson();
				BuChatExtBean buChatExtBean = gson.fromJson(extStringValue,type);
				if (null != buChatExtBean){
					message.setAttribute("bu_chat_id",buChatExtBean.getBuChatId());
					message.setAttribute("dr_head",buChatExtBean.getDrHead());
					message.setAttribute("dr_name",buChatExtBean.getDrName());
					message.setAttribute("drid",buChatExtBean.getDrid());
					message.setAttribute("hz_head",buChatExtBean.getHzHead());
					message.setAttribute("hz_name",buChatExtBean.getHzName());
					message.setAttribute("is_charge",buChatExtBean.isIsCharge());
					message.setAttribute("is_closed",buChatExtBean.isIsClosed());
					message.setAttribute("is_frconsult",buChatExtBean.isIsFrconsult());
					message.setAttribute("messageType",buChatExtBean.getMessageType());
					message.setAttribute("message_recall",buChatExtBean.isMessageRecall());
					message.setAttribute("mid",buChatExtBean.getMid());
					message.setAttribute("type",buChatExtBean.getType());
				}
			}

		}

		// Custom types take priority and are offset by itemTypeCount - 1, e.g. custom type 1
		// becomes 34.
		if (customRowProvider != null && customRowProvider.getCustomChatRowType(message) > 0) {
			return customRowProvider.getCustomChatRowType(message) + itemTypeCount - 1;
		}
		// Text messages carry every custom kind. Call records are checked first: a call message
		// whose CALL_TYPE is neither the single voice nor the single video code falls through to
		// the plain text id at the end, matching the text presenter chosen for it in
		// createChatRowPresenter.
		if (message.getType() == EMMessage.Type.TXT) {
			boolean isVoiceCall = false;
			boolean isVideoCall = false;
			boolean isCallMsg = message.getStringAttribute(EaseMsgUtils.CALL_MSG_TYPE, "").equals(EaseMsgUtils.CALL_MSG_INFO);
			if (message.getIntAttribute(EaseMsgUtils.CALL_TYPE, 0) == EaseCallType.SINGLE_VOICE_CALL.code) {
				isVoiceCall = true;
			}
			if (message.getIntAttribute(EaseMsgUtils.CALL_TYPE, 0) == EaseCallType.SINGLE_VIDEO_CALL.code) {
				isVideoCall = true;
			}
			if(isCallMsg && isVoiceCall){
				return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_VOICE_REC :
						MESSAGE_TYPE_VOICE_SENT;
			}else if (isCallMsg && isVideoCall){
				return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_VIDEO_REC :
						MESSAGE_TYPE_VIDEO_SENT;
			}else if (!isCallMsg) {
				// A big expression wins over any "type" value.
				if (message.getBooleanAttribute("em_is_big_expression", false)) {
					return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_EXPRESSION : MESSAGE_TYPE_SENT_EXPRESSION;
				}

				// "type" values not matched here get the plain text view type.
				if (message.getIntAttribute("type", 0) == 1) {
					// For instance a received type 1 message gives RECV_DRUGS (14) and a sent one
					// gives SENT_DRUGS (15).
					return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_DRUGS : MESSAGE_TYPE_SENT_DRUGS;
				}
				// Types 2 and 10 share one tips row with no sent or received split, as do the
				// other single-id kinds below.
				if (message.getIntAttribute("type", 0) == 2 || message.getIntAttribute("type", 0) == 10) {
					return MESSAGE_TYPE_TIPS;
				}
				if (message.getIntAttribute("type", 0) == 14) {
					return MESSAGE_TYPE_PATIENT_INFO;
				}
				if (message.getIntAttribute("type", 0) == 15) {
					return MESSAGE_TYPE_SQUARE;
				}

				if(message.getIntAttribute("type", 0) == 5) {
					return MESSAGE_TYPE_DRUGS_RECOMM;
				}

				if(message.getIntAttribute("type", 0) == 11) {
					// 用药审查推荐用药界面
					return MESSAGE_TYPE_RECOMMEND_CHECK;
				}
				if(message.getIntAttribute("type", 0) == 12) {
					// 用药审查处方界面
					return MESSAGE_TYPE_CHECK_RESULT;
				}

				if(message.getIntAttribute("type", 0) == 6){
					// 患者提交咨询问题
					return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_QUESTION : MESSAGE_TYPE_SENT_QUESTION;
				}
				if(message.getIntAttribute("type", 0) == 7){
					// 患者提交续方
					return MESSAGE_TYPE_PATIENT_XUFANG;
				}
				// A received type 9 message gives 23, a sent one 22.
				if(message.getIntAttribute("type", 0)==9){
					//实时视频咨询
					return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_REALTIME_VIDEOCALL :
							MESSAGE_TYPE_SENT_REALTIME_VIDEOCALL;
				}
				if(message.getIntAttribute("type", 0)==101){
					//实时视频咨询  取消
					return MESSAGE_TYPE_RECALL_REALTIME_VIDEOCALL;
				}
				if(message.getIntAttribute("type", 0)==13){
					// 文章推送
					return MESSAGE_TYPE_ARTICLE_PUSH;
				}
				if(message.getIntAttribute("type", 0) == 4){
					return MESSAGE_TYPE_PUSH_TIPS;
				}
			}

			// A received text with no matching attribute gives 0, a sent one 1.
			return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_TXT : MESSAGE_TYPE_SENT_TXT;
		}
		if (message.getType() == EMMessage.Type.IMAGE) {
			return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_IMAGE : MESSAGE_TYPE_SENT_IMAGE;
		}
		if (message.getType() == EMMessage.Type.LOCATION) {
			return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_LOCATION : MESSAGE_TYPE_SENT_LOCATION;
		}
		if (message.getType() == EMMessage.Type.VOICE) {
			return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VOICE : MESSAGE_TYPE_SENT_VOICE;
		}
		if (message.getType() == EMMessage.Type.VIDEO) {
			return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VIDEO : MESSAGE_TYPE_SENT_VIDEO;
		}
		if (message.getType() == EMMessage.Type.FILE) {
			return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_FILE : MESSAGE_TYPE_SENT_FILE;
		}
		return -1;// invalid
	}

	/**
	 * Clears the unread flag on the message object and has the chat manager store the change;
	 * createChatRowPresenter is its only caller.
	 */
	private void setMsgRead(EMMessage message){
		if(conversation != null && message != null){
			// mark the message as read and save the change
			message.setUnread(false);

			EMClient.getInstance().chatManager().updateMessage(message);
		}
	}

	private EaseChatRowPresenter createChatRowPresenter(EMMessage message, int position) {
		EaseChatRowPresenter presenter = null;
		// A non-null custom row takes precedence and is returned before the message is marked
		// read, so custom rows are not marked here.
		if (customRowProvider != null && customRowProvider.getCustomChatRow(message, position, this) != null) {
			return customRowProvider.getCustomChatRow(message, position, this);
		}
		// Reached only when getView builds a fresh view; recycled rows are bound without passing
		// here, so they are not marked read again.
		setMsgRead(message);
		// These branches must stay in step with getItemViewType: getView reuses the presenter
		// tagged on a recycled view, and ListView hands back only views of the same type id, so a
		// type id that maps to a different presenter would bind the message through the wrong row.
		switch (message.getType()) {
			case TXT:
				boolean isVoiceCall = false;
				boolean isVideoCall = false;
				boolean isCallMsg = message.getStringAttribute(EaseMsgUtils.CALL_MSG_TYPE, "").equals(EaseMsgUtils.CALL_MSG_INFO);
				if (message.getIntAttribute(EaseMsgUtils.CALL_TYPE, 0) == EaseCallType.SINGLE_VOICE_CALL.code) {
					isVoiceCall = true;
				}
				if (message.getIntAttribute(EaseMsgUtils.CALL_TYPE, 0) == EaseCallType.SINGLE_VIDEO_CALL.code) {
					isVideoCall = true;
				}
				// 音视频
				if(isCallMsg){
					// 通话消息的定制
					if(isVoiceCall){
						// 语音通话
						presenter = new CallKitVoicePresenter();
					}else if(isVideoCall){
						// 视频通话
						presenter = new CallKitVideoPresenter();
					}else{
						presenter = new EaseChatTextPresenter();
					}
				}else{
					if (message.getBooleanAttribute("em_is_big_expression", false)) {
						presenter = new EaseChatBigExpressionPresenter();
					} else {
						// The order differs from getItemViewType, but each "type" value reaches
						// the same kind of row; values with no branch, such as 3, end in the text
						// presenter.
						if(message.getIntAttribute("type", 0) == 5)
							presenter = new EaseChatDrugsReCommPresenter();
						else  if(message.getIntAttribute("type", 0) == 11) {
							presenter = new EaseChatReCommendCheckPresenter();
						}else if(message.getIntAttribute("type", 0) == 12) {
							presenter = new EaseChatCheckResultPresenter();
						} else if(message.getIntAttribute("type", 0) == 6) {
							// 患者提交咨询问题的处理
							presenter = new EaseChatQuestionPresenter();
						} else if(message.getIntAttribute("type", 0) == 7){
							// 续方
							presenter = new EaseChatPatientXuDrugPresenter();
						} else if(message.getIntAttribute("type", 0)==9){
							// 实时视频咨询
							presenter = new EaseChatRealTimeVideoCallPresenter();
						} else if(message.getIntAttribute("type", 0)==13){
							// 文章推送
							presenter = new EaseChatArticlePushPresenter();
						} else if(message.getIntAttribute("type", 0) == 14){
							// 患者信息
							presenter = new EaseChatPatientInfoPresenter();
						} else if(message.getIntAttribute("type", 0) == 15){
							// 广场
							presenter = new EaseChatSquarePresenter();
						} else if(message.getIntAttribute("type", 0)==101){
							// 取消实时视频咨询
							presenter = new EaseChatRealTimeVideoReCallPresenter();
						} else {
							if(message.getIntAttribute("type", 0) == 1){
								presenter = new EaseChatDrugsPresenter();
							}else if(message.getIntAttribute("type", 0) == 2 || message.getIntAttribute("type", 0) == 10){
								presenter = new EaseChatTipsPresenter();
							} else if(message.getIntAttribute("type", 0) == 4){
								presenter = new EaseChatPushTipsPresenter();
							}else{
								presenter = new EaseChatTextPresenter();
							}
						}
					}
				}
				break;
			case IMAGE:
				presenter = new EaseChatImagePresenter();
				break;
			case LOCATION:
				presenter = new EaseChatLocationPresenter();
				break;
			case FILE:
				presenter = new EaseChatFilePresenter();
				break;
			case VOICE:
				presenter = new EaseChatVoicePresenter();
				break;
			case VIDEO:
				presenter = new EaseChatVideoPresenter();
				break;
			default:
				break;
		}

		return presenter;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EMMessage message = getItem(position);
		EaseChatRowPresenter presenter = null;
		View view = null;
		// A new row gets its presenter, which builds the view, and the presenter is stored as the
		// view's tag so a later recycle can find it.
		if (convertView == null) {
			presenter = createChatRowPresenter(message, position);
			view = presenter.createChatRow(context, message, position, this);
			view.setTag(presenter);
		} else {
			view = convertView;
			// A recycled view only comes from a row with the same type id, so its tagged presenter
			// fits this message.
			presenter = (EaseChatRowPresenter) convertView.getTag();
		}
		// Binding runs on both paths, so a reused view shows the current message, listener and
		// style; changes from setItemStyle or setItemClickListener appear as rows are next bound.
		presenter.setup(message,position, itemClickListener, itemStyle);
		return view;
	}

	public void setItemStyle(EaseMessageListItemStyle itemStyle) {
		this.itemStyle = itemStyle;
	}

	public void setItemClickListener(EaseChatMessageList.MessageListItemClickListener listener) {
		itemClickListener = listener;
	}

	/**
	 * 设置用户自定义消息item类型及根据指定位置给出指定的item类型
	 */
	public void setCustomChatRowProvider(EaseCustomChatRowProvider provider) {
		customRowProvider = provider;
	}

	/**
	 * The snapshot read by getCount, getItem and the handler; it is null until the first reload.
	 */
	EMMessage[] messages = null;

	/**
	 * Handler codes: refresh checks for a queued REFRESH_LIST, and refreshSelectLast removes
	 * queued messages by these codes.
	 */
	private static final int HANDLER_MESSAGE_REFRESH_LIST = 0;
	private static final int HANDLER_MESSAGE_SELECT_LAST = 1;
	private static final int HANDLER_MESSAGE_SEEK_TO = 2;
	private static final int HANDLER_MESSAGE_SEEK_TO_MSG_ById = 3;

	/**
	 * Bound to the looper of the thread that builds the adapter, so the adapter must be created on
	 * a thread with a Looper, normally the main thread; every reload and selection change then
	 * runs there, in the order the messages fall due.
	 */
	Handler handler = new Handler(Looper.myLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HANDLER_MESSAGE_REFRESH_LIST:
					refreshList();
					break;
				case HANDLER_MESSAGE_SELECT_LAST:
					// Selects the last row of the snapshot left by the reload that ran just
					// before.
					if (messages != null && messages.length > 0) {
						listView.setSelection(messages.length - 1);
					}
					break;
				case HANDLER_MESSAGE_SEEK_TO:
					refreshList();
					if (messages != null && messages.length > 0) {
						// Clamps the index: with 20 messages, -3 becomes 0 and 50 becomes 19.
						int position = msg.arg1 >= 0 ? msg.arg1 : 0;
						position = position > messages.length - 1 ? messages.length - 1 : position;
						listView.setSelection(position);
					}
					break;
				case HANDLER_MESSAGE_SEEK_TO_MSG_ById: {
					synchronized (this) {
						refreshList();
						if (messages != null && messages.length > 0) {
							String msgId = (String) msg.obj;
							// A null or empty id leaves the selection unchanged after the reload.
							if (!StringUtil.isEmpty(msgId)) {
								// If no message has the id, position stays 0 and the first row is
								// selected.
								int position = 0;
								for (int i = 0; i < messages.length; i++) {
									if (messages[i].getMsgId().equals(msgId)) {
										position = i;
										break;
									}
								}
								listView.setSelection(position);
							}
						}
					}
				}
			}
		}
	};

	public Drawable getMyBubbleBg() {
		return myBubbleBg;
	}

	public Drawable getOtherBubbleBg() {
		return otherBuddleBg;
	}
}
