package com.soltefen.album.Tools.pushService;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.View.group.GroupCommentsActivity_;
import com.soltefen.album.View.homePage.Me.UserProfileActivity_;
import com.soltefen.album.View.photoDetail.comment.CommentsDetailActivity_;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the resource URIs the server puts on notifications (e.g. {@code moment_comments_uri}) into
 * the Intent of the page that shows the resource. A route is a path pattern; its {@code :name}
 * segments and the URI's query parameters become extras ("true"/"false" as booleans). The scheme
 * and host don't matter: {@code album://ff_messages/12}, {@code /ff_messages/12} and
 * {@code http://server/ff_messages/12?isFOF=false} all reach the post 12.
 */
public class RouteRegTool {

    private static class Route {
        String[] segments;
        Class<?> target;

        Route(String pattern, Class<?> target) {
            this.segments = pattern.split("/");
            this.target = target;
        }
    }

    private static final List<Route> routes = new ArrayList<>();

    static {
        register("ff_messages/:messageId", CommentsDetailActivity_.class);
        register("ff_messages/:messageId/comments", CommentsDetailActivity_.class);
        register("users/:userId", UserProfileActivity_.class);
        register("ff_notifications", GroupCommentsActivity_.class);
    }

    public static void register(String pattern, Class<?> target) {
        routes.add(new Route(pattern, target));
    }

    public static Intent routingIntent(String uriString) {
        if (TextUtils.isEmpty(uriString)) {
            return null;
        }
        Uri uri = Uri.parse(uriString);
        List<String> segments = new ArrayList<>();
        String scheme = uri.getScheme();
        if (scheme != null && !"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)
                && !TextUtils.isEmpty(uri.getHost())) {
            segments.add(uri.getHost());
        }
        segments.addAll(uri.getPathSegments());

        for (Route route : routes) {
            Intent intent = match(route, segments);
            if (intent != null) {
                for (String name : uri.getQueryParameterNames()) {
                    putExtra(intent, name, uri.getQueryParameter(name));
                }
                return intent;
            }
        }
        return null;
    }

    private static Intent match(Route route, List<String> segments) {
        // a server URI may carry a prefix (an api version...): match the route against the tail
        int offset = segments.size() - route.segments.length;
        if (offset < 0) {
            return null;
        }
        Intent intent = new Intent(SoltefenApplication.getInstance(), route.target);
        for (int i = 0; i < route.segments.length; i++) {
            String pattern = route.segments[i];
            String value = segments.get(offset + i);
            if (pattern.startsWith(":")) {
                putExtra(intent, pattern.substring(1), value);
            } else if (!pattern.equals(value)) {
                return null;
            }
        }
        return intent;
    }

    private static void putExtra(Intent intent, String name, String value) {
        if ("true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value)) {
            intent.putExtra(name, Boolean.parseBoolean(value));
        } else {
            intent.putExtra(name, value);
        }
    }
}
