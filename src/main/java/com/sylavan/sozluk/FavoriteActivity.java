package com.sylavan.sozluk;

import androidx.recyclerview.widget.RecyclerView;

import com.sylavan.sozluk.adapters.FavoriteListAdapter;
import com.sylavan.sozluk.models.BasicTermModel;

import java.util.List;

/**
 * Lists the favourite terms, newest first. A tapped term is handed back to the caller with its
 * dictionary ("term_key", "dict_lang_key", "index_key"), which searches it again. The screen is
 * HistoryActivity's, over the favourites.
 */
public class FavoriteActivity extends HistoryActivity {

    public FavoriteActivity() {
        titleText = R.string.action_favourite;
        emptyText = R.string.does_not_have_any_favourite_term;
        clearText = R.string.delete_favourites;
        clearQuestionText = R.string.are_you_sure_to_clear_favourites;
        clearedText = R.string.favorites_is_cleared;
        screenName = "Favori Ekranı";
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        return new FavoriteListAdapter(context);
    }

    @Override
    protected List<BasicTermModel> loadList(String word) {
        return word.isEmpty() ? dataSourceDb.getAllFavorites() : dataSourceDb.getSearchedFavorites(word);
    }

    @Override
    protected void deleteTerm(String term) {
        dataSourceDb.deleteFavoriteByTerm(term);
    }

    @Override
    protected void deleteAll() {
        dataSourceDb.deleteAllFavorites();
    }
}
