/*
 * Exercises BookDao end to end: books are inserted alone or with chapters, listed, reordered and
 * deleted, and the assertions pin down which chapters getChapters returns and in what order. The
 * helpers build fixtures. book fills every name field from one string, downloaded creates the
 * chapter's mp3 file on disk so the chapter counts as downloaded, and ids reduces either model
 * type to its ids for order comparisons. The last test repeats a round trip under an Arabic
 * default locale.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model.LocalizedItem;
import app.model.Track;

@RunWith(RobolectricTestRunner.class)
public class BookDaoTest {

    private static LocalizedItem book(int id, String name) {
        // The first test reads the second argument back as getNameSimplified, the null fourth
        // argument as getNameAlt and the fifth as getName.
        return new LocalizedItem(id, name, name + "T", null, name + " sutra", "", "note", "cat");
    }

    private static Track downloaded(Track chapter) throws Exception {
        // createNewFile returns false when the file already exists, so this also fails if a file
        // for the same chapter is left on disk; without the file, getChapters leaves the chapter
        // out.
        assertTrue(new File(chapter.getMp3Path()).createNewFile());
        return chapter;
    }

    private static List<Integer> ids(List<?> items) {
        List<Integer> ids = new ArrayList<>();
        for (Object item : items) {
            // Anything that is not a Track is cast to LocalizedItem, so a list of any other type
            // fails with ClassCastException.
            ids.add(item instanceof Track ? ((Track) item).getId() : ((LocalizedItem) item).getId());
        }
        return ids;
    }

    @Test
    public void insertsListAndSortBooks() throws Exception {
        LocalizedItem heart = book(1, "心经"), diamond = book(2, "金刚经"), lotus = book(3, "法华经");
        // All three insertion paths are used: one chapter, a chapter list, and a bare book with no
        // chapters.
        BookDao.insertBookWithChapter(heart, downloaded(new Track(101, 1, "一", "A", 0)));
        BookDao.insertBookWithChapters(diamond, new ArrayList<>(Arrays.asList(
                downloaded(new Track(201, 2, "上", "A", 0)), downloaded(new Track(202, 2, "下", "A", 1)))));
        BookDao.insertBook(lotus);
        // A second insert of the same id changes nothing.
        BookDao.insertBook(book(1, "changed"));

        // Before any sort-order update the books come back in id order, and book 1 keeps its first
        // name, so the duplicate insert was ignored rather than replacing the row.
        List<LocalizedItem> books = BookDao.getAllBooks();
        assertEquals(Arrays.asList(1, 2, 3), ids(books));
        assertEquals("心经", books.get(0).getNameSimplified());
        assertNull(books.get(0).getNameAlt());
        assertEquals("心经 sutra", BookDao.getBook(1).getName());
        // Chapters of book 2 are listed apart from book 1's, in insertion order when they share
        // group A.
        assertEquals(Arrays.asList(201, 202), ids(BookDao.getChapters(diamond)));
        // The last Track constructor argument is read back as getLanguageCode: chapter 202 was
        // built with 1.
        assertEquals(1, BookDao.getChapters(diamond).get(1).getLanguageCode());

        // The list's order becomes the stored order, giving ids 3, 1, 2 regardless of id.
        BookDao.updateBookSortOrder(new ArrayList<>(Arrays.asList(lotus, heart, diamond)));
        assertEquals(Arrays.asList(3, 1, 2), ids(BookDao.getAllBooks()));
        // A book inserted after a reorder goes last, not into id order.
        BookDao.insertBook(book(4, "新"));
        assertEquals(Arrays.asList(3, 1, 2, 4), ids(BookDao.getAllBooks()));
    }

    @Test
    public void chaptersListOnlyDownloadedInGroupThenSortOrder() throws Exception {
        LocalizedItem heart = book(1, "心经");
        Track b1 = downloaded(new Track(11, 1, "b1", "B", 0));
        Track a1 = downloaded(new Track(12, 1, "a1", "A", 0));
        Track a2 = downloaded(new Track(13, 1, "a2", "A", 0));
        Track notDownloaded = new Track(14, 1, "a3", "A", 0);
        // Insertion order is b1, a1, a2, then the chapter with no mp3 file.
        BookDao.insertBookWithChapters(heart, new ArrayList<>(Arrays.asList(b1, a1, a2, notDownloaded)));
        // A chapter of book 2 is stored apart from the others, to check that getChapters keeps to
        // one book.
        BookDao.insertChapter(downloaded(new Track(21, 2, "other book", "A", 0)));

        // Expected 12, 13, 11: group A comes before group B, and 14 is missing because its mp3 was
        // never created.
        assertEquals(Arrays.asList(12, 13, 11), ids(BookDao.getChapters(heart)));
        // Reordering to a2, a1, b1 swaps the two A chapters, while b1 still follows them because
        // grouping comes before sort order.
        BookDao.updateChapterSortOrder(new ArrayList<>(Arrays.asList(a2, a1, b1)));
        assertEquals(Arrays.asList(13, 12, 11), ids(BookDao.getChapters(heart)));

        // Deleting one chapter keeps the order of the rest.
        BookDao.deleteChapter(a2);
        assertEquals(Arrays.asList(12, 11), ids(BookDao.getChapters(heart)));
        // Deleting the book removes its row and its chapters.
        BookDao.deleteBook(heart);
        assertNull(BookDao.getBook(1));
        assertTrue(BookDao.getChapters(heart).isEmpty());
        // Book 2's chapter survives the deletion of book 1.
        assertEquals(1, BookDao.getChapters(book(2, "x")).size());
    }

    @Test
    public void keepsAndDeletesBooksInAnArabicLocale() throws Exception {
        // The default locale is JVM-wide state, so it is saved here and restored in finally for
        // whatever runs next.
        Locale locale = Locale.getDefault();
        try {
            // Under this locale, any locale-dependent step in inserting, looking up or deleting by
            // id is exercised.
            Locale.setDefault(new Locale("ar"));
            LocalizedItem book = book(5, "心经");
            BookDao.insertBookWithChapter(book, downloaded(new Track(501, 5, "一", "A", 0)));
            assertEquals("心经", BookDao.getBook(5).getNameSimplified());
            assertEquals(Arrays.asList(501), ids(BookDao.getChapters(book)));
            BookDao.deleteBook(book);
            assertNull(BookDao.getBook(5));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
