/*
 * Stand-in for the game's server side of the blog (the SmartFox extension commands "blog.*"), which
 * can't be had here: an in-memory store of players, posts, comments, likes, reports and pictures.
 * It answers each command in the shape that IMSmartFoxProxy reads: posts and comments that were
 * sent are listed newest first, five a page, before or after the time a request gives. Net (the
 * engine's connection stand-in) hands it each request of the signed-in player; other players are
 * whoever else calls handle(), such as a test.
 */
package servers;

import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BlogServer {
    public static final int PAGE = 5;
    /** Posts a player may send within a day; blog.check.post refuses past it with E40005. */
    public static final int DAILY_POSTS = 5;
    /** The sender id of the game's official posts. */
    public static final String OFFICIAL = "00000000";
    public static final String NOT_FOUND = "E40001";
    public static final String NOT_YOURS = "E40002";
    public static final String UNKNOWN_COMMAND = "E40003";
    public static final String DAILY_LIMIT = "E40005";

    private static BlogServer instance;

    private final Map<String, String[]> players = new HashMap<>();
    private final List<Post> posts = new ArrayList<>();
    private final Map<Integer, byte[]> pictures = new HashMap<>();
    private final Map<String, List<byte[]>> uploads = new HashMap<>();
    private long nextId = 1;
    private int nextPicture = 1;
    private long lastTime;

    private static class Post {
        long id, time, modified;
        int type;
        String uid, title = "", text;
        List<Integer> pictures = new ArrayList<>();
        Set<String> likes = new HashSet<>(), reports = new HashSet<>();
        List<Comment> comments = new ArrayList<>();
    }

    private static class Comment {
        long id, postId, time;
        String uid, text;
        Set<String> likes = new HashSet<>();
        List<String> at = new ArrayList<>();
    }

    public static synchronized BlogServer getInstance() {
        if (instance == null) {
            instance = new BlogServer();
        }
        return instance;
    }

    /** Names a player and the language they write in; a player never named is "Player <uid>" in en. */
    public synchronized void addPlayer(String uid, String name, String lang) {
        players.put(uid, new String[]{name, lang});
    }

    /** Pictures that the player's next post or edit takes, as the game uploads them beforehand. */
    public synchronized void upload(String uid, List<byte[]> images) {
        uploads.computeIfAbsent(uid, k -> new ArrayList<>()).addAll(images);
    }

    public synchronized byte[] picture(int id) {
        return pictures.get(id);
    }

    /** Answers one command of player uid; the answer echoes the request's COMMAND_ID. */
    public synchronized ISFSObject handle(String uid, String cmd, ISFSObject request) {
        ISFSObject answer = new SFSObject();
        answer.putUtfString("COMMAND_ID", request.getUtfString("COMMAND_ID"));
        String error = null;
        switch (cmd) {
            case "blog.get.post.list": {
                int type = request.getInt("type");
                boolean down = request.getBool("down");
                List<Post> list = new ArrayList<>();
                for (Post post : posts) {
                    boolean mine = uid.equals(post.uid);
                    if (type == 4 ? mine : post.type == (type == 2 ? 1 : type)) {
                        list.add(post);
                    }
                }
                if (type == 2) {
                    // hot: most liked first, one page, no paging
                    list.sort(Comparator.comparingInt((Post p) -> -p.likes.size()));
                    list = down ? list.subList(0, Math.min(PAGE, list.size())) : new ArrayList<Post>();
                } else {
                    list = page(list, request.getLong("last"), down, p -> p.modified);
                }
                ISFSArray array = new SFSArray();
                for (Post post : list) {
                    array.addSFSObject(post(post, uid));
                }
                answer.putInt("type", type);
                answer.putBool("down", down);
                answer.putSFSArray("posts", array);
                break;
            }
            case "blog.check.post": {
                int today = 0;
                for (Post post : posts) {
                    if (uid.equals(post.uid) && post.time > System.currentTimeMillis() - 24 * 3600 * 1000L) {
                        today++;
                    }
                }
                if (today >= DAILY_POSTS) {
                    error = DAILY_LIMIT;
                    answer.putInt("limit", DAILY_POSTS);
                }
                break;
            }
            case "blog.send.post": {
                Post post = new Post();
                post.id = nextId++;
                post.uid = uid;
                post.text = request.getUtfString("m");
                post.type = OFFICIAL.equals(uid) ? 0 : request.containsKey("ac") && request.getBool("ac") ? 5 : 1;
                post.time = post.modified = now();
                takePictures(uid, request.getInt("im"), post);
                posts.add(0, post);
                answer.putInt("type", post.type);
                answer.putSFSObject("post", post(post, uid));
                break;
            }
            case "blog.edit.post": {
                Post post = find(request.getLong("id"));
                error = post == null ? NOT_FOUND : !uid.equals(post.uid) ? NOT_YOURS : null;
                if (error == null) {
                    post.text = request.getUtfString("m");
                    if (request.containsKey("im")) {
                        post.pictures.clear();
                        takePictures(uid, request.getInt("im"), post);
                    }
                    post.modified = now();
                    answer.putSFSObject("post", post(post, uid));
                }
                break;
            }
            case "blog.delete.post": {
                Post post = find(request.getLong("id"));
                error = post == null ? NOT_FOUND : !uid.equals(post.uid) ? NOT_YOURS : null;
                if (error == null) {
                    posts.remove(post);
                }
                break;
            }
            case "blog.get.post.info": {
                Post post = find(request.getLong("id"));
                if (post == null) {
                    error = NOT_FOUND;
                    break;
                }
                answer.putSFSObject("post", post(post, uid));
                answer.putBool("like", post.likes.contains(uid));
                answer.putBool("report", post.reports.contains(uid));
                answer.putBool("fav", false);
                answer.putBool("down", request.getBool("down"));
                answer.putSFSArray("comments", comments(page(post.comments, request.getLong("last"),
                        request.getBool("down"), c -> c.time), uid));
                break;
            }
            case "blog.send.comment": {
                Post post = find(request.getLong("id"));
                if (post == null) {
                    error = NOT_FOUND;
                    break;
                }
                Comment comment = new Comment();
                comment.id = nextId++;
                comment.postId = post.id;
                comment.uid = uid;
                comment.text = request.getUtfString("m");
                comment.time = now();
                ISFSArray at = request.getSFSArray("at");
                for (int i = 0; at != null && i < at.size(); i++) {
                    comment.at.add(at.getUtfString(i));
                }
                post.comments.add(0, comment);
                answer.putSFSObject("comment", comment(comment, uid));
                break;
            }
            case "blog.delete.comment": {
                Comment comment = findComment(request.getLong("id"));
                error = comment == null ? NOT_FOUND
                        : !uid.equals(comment.uid) && !uid.equals(find(comment.postId).uid) ? NOT_YOURS : null;
                if (error == null) {
                    find(comment.postId).comments.remove(comment);
                }
                break;
            }
            case "blog.like.post":
            case "blog.like.comment": {
                Post post = cmd.equals("blog.like.post") ? find(request.getLong("id")) : null;
                Comment comment = post == null ? findComment(request.getLong("id")) : null;
                Set<String> likes = post != null ? post.likes : comment != null ? comment.likes : null;
                if (likes == null) {
                    error = NOT_FOUND;
                } else {
                    // a like of a liked item takes the like back
                    boolean liked = likes.add(uid);
                    if (!liked) {
                        likes.remove(uid);
                    }
                    answer.putBool("like", liked);
                }
                break;
            }
            case "blog.report.post": {
                Post post = find(request.getLong("id"));
                if (post == null) {
                    error = NOT_FOUND;
                } else {
                    post.reports.add(uid);
                    answer.putBool("report", true);
                }
                break;
            }
            case "blog.get.reply":
            case "blog.get.at.me": {
                // replies: others' comments on this player's posts; at me: comments that name this player
                List<Comment> list = new ArrayList<>();
                for (Post post : posts) {
                    for (Comment comment : post.comments) {
                        if (cmd.equals("blog.get.at.me") ? comment.at.contains(uid)
                                : uid.equals(post.uid) && !uid.equals(comment.uid)) {
                            list.add(comment);
                        }
                    }
                }
                list.sort(Comparator.comparingLong((Comment c) -> -c.time));
                answer.putBool("down", request.getBool("down"));
                answer.putSFSArray("comments", comments(page(list, request.getLong("last"), request.getBool("down"),
                        c -> c.time), uid));
                break;
            }
            default:
                error = UNKNOWN_COMMAND;
        }
        if (error != null) {
            answer.putUtfString("errorCode", error);
        }
        return answer;
    }

    private interface Time<T> {
        long of(T item);
    }

    /**
     * From a list newest first: the newest page when last is -1, else the page just newer (down)
     * or just older than last.
     */
    private static <T> List<T> page(List<T> list, long last, boolean down, Time<T> time) {
        List<T> page = new ArrayList<>();
        if (last == -1 || !down) {
            for (T item : list) {
                if (page.size() < PAGE && (last == -1 || time.of(item) < last)) {
                    page.add(item);
                }
            }
        } else {
            for (int i = list.size() - 1; i >= 0 && page.size() < PAGE; i--) {
                if (time.of(list.get(i)) > last) {
                    page.add(0, list.get(i));
                }
            }
        }
        return page;
    }

    /** A strictly rising clock, so that pages split between posts and never inside a millisecond. */
    private long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    private void takePictures(String uid, int count, Post post) {
        List<byte[]> pending = uploads.getOrDefault(uid, new ArrayList<byte[]>());
        for (int i = 0; i < count && !pending.isEmpty(); i++) {
            pictures.put(nextPicture, pending.remove(0));
            post.pictures.add(nextPicture++);
        }
        pending.clear();
    }

    private Post find(long id) {
        for (Post post : posts) {
            if (post.id == id) {
                return post;
            }
        }
        return null;
    }

    private Comment findComment(long id) {
        for (Post post : posts) {
            for (Comment comment : post.comments) {
                if (comment.id == id) {
                    return comment;
                }
            }
        }
        return null;
    }

    private ISFSObject player(String uid) {
        String[] player = players.getOrDefault(uid, new String[]{"Player " + uid, "en"});
        ISFSObject user = new SFSObject();
        user.putUtfString("uid", uid);
        user.putInt("s", 1);
        user.putUtfString("n", player[0]);
        user.putUtfString("hs", "");
        user.putInt("hd", 0);
        user.putInt("v", 0);
        user.putUtfString("l", player[1]);
        return user;
    }

    private ISFSObject post(Post post, String uid) {
        ISFSObject object = new SFSObject();
        object.putLong("id", post.id);
        object.putUtfString("h", post.title);
        object.putUtfString("m", post.text);
        object.putInt("c", post.comments.size());
        object.putInt("l", post.likes.size());
        object.putBool("like", post.likes.contains(uid));
        object.putLong("t", post.time);
        object.putLong("mt", post.modified);
        object.putSFSObject("u", player(post.uid));
        ISFSArray images = new SFSArray();
        for (int picture : post.pictures) {
            images.addInt(picture);
        }
        object.putSFSArray("im", images);
        return object;
    }

    private ISFSArray comments(List<Comment> list, String uid) {
        ISFSArray array = new SFSArray();
        for (Comment comment : list) {
            array.addSFSObject(comment(comment, uid));
        }
        return array;
    }

    private ISFSObject comment(Comment comment, String uid) {
        ISFSObject object = new SFSObject();
        object.putLong("id", comment.id);
        object.putLong("p", comment.postId);
        object.putUtfString("m", comment.text);
        object.putLong("t", comment.time);
        object.putLong("mt", comment.time);
        object.putInt("l", comment.likes.size());
        object.putBool("like", comment.likes.contains(uid));
        object.putSFSObject("u", player(comment.uid));
        return object;
    }
}
