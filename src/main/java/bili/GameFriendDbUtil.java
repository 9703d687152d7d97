/*
 * Replaces the locally stored friend list for one game, role and category. Each Contact is wrapped
 * in a GameFriend keyed by its userId and tagged with those three keys. Every stored row that
 * matches all three keys is deleted, and then the new rows are saved. Both methods return early
 * when the contact list is empty or new-common mode is off. saveRoleFriends also returns early on
 * a null role and takes the game and role ids from that role.
 */
package bili;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.ui.contact.newcommon.service.GameFriend;

import java.util.ArrayList;
import java.util.List;

public class GameFriendDbUtil {
   public static void saveGameFriends(List<Contact> contacts, int gameId, long roleId, String categoryId) {
      // An empty list leaves the stored friends untouched instead of clearing them.
      if (!CollectionUtils.isEmpty(contacts)) {
         if (GameManager.getInstance().isNewCommon()) {
            // The list is presized to the contact count because one GameFriend is made per
            // contact.
            ArrayList friends = new ArrayList(contacts.size());

            for(int i = 0; i < contacts.size(); ++i) {
               Contact contact = contacts.get(i);
               GameFriend friend = new GameFriend(contact.f_userId);
               friend.gameId = gameId;
               friend.roleId = roleId;
               friend.categoryId = categoryId;
               friend.gameContact = contact;
               friends.add(friend);
            }

            // The delete matches all three keys at once: gameId 10, roleId 5 and category "a"
            // remove only rows where all three are equal.
            QueryBuilder query = QueryBuilder.where("gameId", "=", gameId).and("roleId", "=", roleId).and("categoryId", "=", categoryId);
            EntityManager<GameFriend> entityManager = GameFriend.getEntityManager();
            // Deleting first means the stored set ends up holding exactly this call's contacts, so
            // a friend missing from the list is dropped.
            entityManager.delete(query);
            entityManager.saveAll(friends);
            TLog.d("GameFriendDB", "save:" + query.toString() + " size:" + friends.size());
         }

      }
   }

   public static void saveRoleFriends(List<Contact> contacts, Role role, String categoryId) {
      // A null role returns at once, since its gameId and roleId are needed as keys.
      if (role != null) {
         if (!CollectionUtils.isEmpty(contacts)) {
            if (GameManager.getInstance().isNewCommon()) {
               ArrayList friends = new ArrayList(contacts.size());

               for(int i = 0; i < contacts.size(); ++i) {
                  Contact contact = contacts.get(i);
                  GameFriend friend = new GameFriend(contact.f_userId);
                  friend.categoryId = categoryId;
                  friend.gameId = role.f_gameId;
                  friend.roleId = role.f_roleId;
                  friend.categoryId = categoryId;
                  friend.gameContact = contact;
                  friends.add(friend);
               }

               // The keys come from the role, so this selects the same rows as saveGameFriends
               // would with role.f_gameId and role.f_roleId.
               QueryBuilder query = QueryBuilder.where("gameId", "=", role.f_gameId).and("roleId", "=", role.f_roleId).and("categoryId", "=", categoryId);
               EntityManager<GameFriend> entityManager = GameFriend.getEntityManager();
               entityManager.delete(query);
               entityManager.saveAll(friends);
               TLog.d("GameFriendDB", "save:" + query.toString() + " size:" + friends.size());
            }

         }
      }
   }
}
