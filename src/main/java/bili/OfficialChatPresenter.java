/*
 * Presents a chat with an official account by subscribing to storage events for message add,
 * change and delete and for account change. Each event is applied to the message list on the UI
 * handler, then time dividers are re-inserted and the fragment is refreshed. The
 * unread-suppression flag set while adding decides both the unread badge and which refresh form is
 * used. shutdownExecutor detaches the fragment and drops all subscriptions, and the send methods
 * hand new messages to MsgParser.
 */
package bili;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.OfficialAccountManager;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.OfficialAccountsItem;
import com.tencent.gamehelper.ui.chat.BaseChatFragment;

import java.util.Iterator;
import java.util.List;

public class OfficialChatPresenter extends BaseChatPresenter implements GameEventListener {
   /**
    * Holds the subscriptions made in the constructor so shutdownExecutor can remove them together.
    */
   private EventSubscriptions eventRegistry;

   public OfficialChatPresenter(BaseChatFragment fragment) {
      super(fragment);
      // Adding messages compares each new message's sender id against this contact's user id.
      this.subAppContact = AppContactManager.getInstance().getMySelfContact();
      this.eventRegistry = new EventSubscriptions();
      this.eventRegistry.subscribe(EventId.ON_STG_MSG_ADD, this);
      this.eventRegistry.subscribe(EventId.ON_STG_MSG_MOD, this);
      this.eventRegistry.subscribe(EventId.ON_STG_MSG_DEL, this);
      this.eventRegistry.subscribe(EventId.ON_STG_OFFICIAL_MOD, this);
   }

   @Override
   public void eventProc(final EventId eventId, final Object data) {
      // Work is posted to uiHandler so list changes and fragment calls happen on that handler's
      // thread rather than the caller's.
      this.uiHandler.post(new Runnable() {
         @Override
         public void run() {
            boolean bChanged = false;
            switch(eventId) {
            case ON_STG_MSG_ADD: {
               List<MsgInfo> f_msgInfo = (List)data;
               if (f_msgInfo == null || f_msgInfo.size() <= 0) {
                  return;
               }

               // With a fragment attached, suppressMainUnread becomes true for an empty list, for
               // a list already scrolled to its end, or when any new message comes from the own
               // user id. It becomes false when the list is scrolled up and every new message is
               // from others.
               int count = OfficialChatPresenter.this.mainMessages.size();
               if (OfficialChatPresenter.this.chatFragment != null) {
                  if (count == 0) {
                     OfficialChatPresenter.this.suppressMainUnread = true;
                  } else if (count > 0) {
                     MsgInfo lastMsg = OfficialChatPresenter.this.mainMessages.get(OfficialChatPresenter.this.mainMessages.size() - 1).msgInfo;
                     OfficialChatPresenter.this.mainListStartTime = lastMsg.f_createTime;
                     if (!OfficialChatPresenter.this.chatFragment.isScrolledToEnd(0, count)) {
                        OfficialChatPresenter.this.suppressMainUnread = false;
                        Iterator iterator = f_msgInfo.iterator();

                        // a message sent by the user themselves also keeps the list at the bottom
                        while(iterator.hasNext()) {
                           MsgInfo info = (MsgInfo)iterator.next();
                           if (OfficialChatPresenter.this.subAppContact != null && info.f_fromRoleId == OfficialChatPresenter.this.subAppContact.f_userId) {
                              OfficialChatPresenter.this.suppressMainUnread = true;
                              break;
                           }
                        }
                     } else {
                        OfficialChatPresenter.this.suppressMainUnread = true;
                     }
                  }
               }

               Iterator msgIterator = f_msgInfo.iterator();

               while(msgIterator.hasNext()) {
                  MsgInfo msgInfo = (MsgInfo)msgIterator.next();
                  // |= is used instead of || so every message is added, even after one has already
                  // reported a change.
                  bChanged |= OfficialChatPresenter.this.addOfficialMessage(msgInfo, OfficialChatPresenter.this.subAppContact, OfficialChatPresenter.this.officialAccount);
               }

               // Reached only when the list is scrolled up and the new messages all come from
               // others.
               if (OfficialChatPresenter.this.chatFragment != null && bChanged && !OfficialChatPresenter.this.suppressMainUnread) {
                  OfficialChatPresenter.this.chatFragment.updateUnreadBadge(0);
               }
               break;
            }
            case ON_STG_MSG_MOD: {
               List<MsgInfo> f_msgInfo = (List)data;
               if (f_msgInfo == null || f_msgInfo.size() <= 0) {
                  return;
               }

               for(Iterator iterator = f_msgInfo.iterator(); iterator.hasNext(); ) {
                  MsgInfo info = (MsgInfo)iterator.next();
                  bChanged |= OfficialChatPresenter.this.updateOfficialMessage(info, OfficialChatPresenter.this.officialAccount);
               }
               break;
            }
            case ON_STG_MSG_DEL: {
               List<MsgInfo> msgList = null;

               // A data object that is not a List fails the cast, the exception is caught, and
               // msgList stays null, so the event is ignored.
               try {
                  msgList = (List)data;
               } catch (Exception e) {
               }

               if (msgList != null && msgList.size() != 0) {
                  Iterator iterator = msgList.iterator();

                  while(iterator.hasNext()) {
                     MsgInfo msgInfo = (MsgInfo)iterator.next();
                     bChanged |= OfficialChatPresenter.this.removeMainMessage(msgInfo);
                  }
               }
               break;
            }
            case ON_STG_OFFICIAL_MOD:
               // Swaps in the stored account with the same id when one exists. bChanged stays
               // false, so no refresh follows.
               if (OfficialChatPresenter.this.officialAccount != null) {
                  OfficialAccountsItem item = OfficialAccountManager.getInstance().getOfficialAccountById(OfficialChatPresenter.this.officialAccount.f_accountId);
                  if (item != null) {
                     OfficialChatPresenter.this.officialAccount = item;
                  }
               }
            }

            if (bChanged) {
               OfficialChatPresenter.this.insertTimeDividers();
               if (OfficialChatPresenter.this.chatFragment != null) {
                  // Example: a message from another user while scrolled up leaves
                  // suppressMainUnread false and takes the first refresh. A message that arrives
                  // while the list is at its end sets the flag true and takes the second refresh,
                  // which passes the last message's index.
                  if (eventId != EventId.ON_STG_MSG_ADD || OfficialChatPresenter.this.chatFragment.isTopLoading(0) || !OfficialChatPresenter.this.suppressMainUnread) {
                     OfficialChatPresenter.this.chatFragment.refreshList(0, -1, 0);
                     return;
                  }

                  OfficialChatPresenter.this.chatFragment.refreshList(0, OfficialChatPresenter.this.mainMessages.size() - 1, 0);
               }
            }

         }
      });
   }

   @Override
   public void shutdownExecutor() {
      // Clearing chatFragment makes runnables still queued on uiHandler skip every fragment call,
      // and unsubscribing stops further events.
      super.shutdownExecutor();
      if (this.chatFragment != null) {
         this.chatFragment = null;
      }

      if (this.eventRegistry != null) {
         this.eventRegistry.unsubscribeAll();
      }

   }

   public void sendOfficialText(String content) {
      // Built as message type 7 from the content alone. It is saved only when buildMessage returns
      // a message and the own contact is known.
      PendingMessage msg = this.buildMessage(null, null, 7, content, null);
      if (msg != null && this.subAppContact != null) {
         MsgParser.saveOfficialMessage(msg, this.officialAccount, this.subAppContact);
      }

   }

   public void sendCard(PendingMessage pendingMsg) {
      // Needs both the own contact and the official account, and goes through the save-and-post
      // path.
      if (this.subAppContact != null && this.officialAccount != null) {
         MsgParser.saveAndPostOfficialMessage(pendingMsg, this.officialAccount, this.subAppContact);
      }

   }

   @Override
   public boolean isAdmin() {
      return false;
   }
}
