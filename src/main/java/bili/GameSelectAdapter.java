package bili;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.gamehelper.model.GameItem;

import java.util.List;

/**
 * The games offered on first start (GameSelectActivity), one cell each with the game's name; a tap
 * selects or unselects the game (GameItem.f_isSelected).
 */
public class GameSelectAdapter extends BaseAdapter {
    private final Context context;
    private final List<GameItem> games;

    public GameSelectAdapter(Context context, List<GameItem> games) {
        this.context = context;
        this.games = games;
    }

    public int getSelectedCount() {
        int count = 0;
        for (GameItem game : games) {
            if (game.f_isSelected) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getCount() {
        return games.size();
    }

    @Override
    public GameItem getItem(int position) {
        return games.get(position);
    }

    @Override
    public long getItemId(int position) {
        return games.get(position).f_gameId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(LayoutIds.game_select_item, parent, false);
        final GameItem game = getItem(position);
        TextView name = view.findViewById(ViewIds3.gameName);
        name.setText(game.f_gameName);
        view.setSelected(game.f_isSelected);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                game.f_isSelected = !game.f_isSelected;
                notifyDataSetChanged();
            }
        });
        return view;
    }
}
