package app.book.net;

import app.model.LocalizedItem;
import app.model.Track;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract  class BookParser {

    public static List parseBookList(String content) {

        if(content == null || content.length() < 1){
            return  null;
        }

        ArrayList bookList = new ArrayList(20);

        try {
            JSONArray booksArray = new JSONArray(content);

            for (int j = 0; j < booksArray.length(); ++j)
            {
                JSONObject bookObject = booksArray.getJSONObject(j);

                LocalizedItem book = new LocalizedItem(
                        bookObject.getInt("id"),
                        bookObject.getString("name_chs"),
                        bookObject.getString("name_cht"),
                        bookObject.getString("name_en"),
                        bookObject.getString("author"),
                        bookObject.getString("translator"),
                        bookObject.getString("summary"),
                        bookObject.getString("category_name")
                        );

                bookList.add(book);
            }

            return bookList;

        } catch (JSONException e) {

            e.printStackTrace();
        }

        return null;

    }

	public static List parseChapterList(String content) {

        if(content == null || content.length() < 1){
            return  null;
        }

        ArrayList chapterList = new ArrayList(20);

        try {
            JSONArray chapterArray = new JSONArray(content);

            for (int j = 0; j < chapterArray.length(); ++j)
            {
                JSONObject chapterObject = chapterArray.getJSONObject(j);

                Track chapter = new Track(
                        chapterObject.getInt("id"),
                        chapterObject.getInt("book_id"),
                        chapterObject.getString("name"),
                        chapterObject.getString("group_name"),
                        chapterObject.getInt("language")
                );
				
				chapter.refreshState();

                chapterList.add(chapter);
            }

            return chapterList;

        } catch (JSONException e) {

            e.printStackTrace();
        }

        return null;

    }
	
}
