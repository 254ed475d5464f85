/*
 * Maps layout resource ids and root-view tags to the binding object for each layout of the app.
 * The single-view getDataBinder reads the tag on the inflated root view, checks it against the tag
 * expected for the given layout id, and builds the matching binding class. getLayoutId runs the
 * other way, turning a tag back into a layout id. convertBrIdToString turns a numeric
 * binding-variable id into its name through the small static table in InnerBrLookup. The class
 * holds no instance state, so the methods can be called in any order and on any instance.
 */
package android.databinding;

import android.view.View;

/**
 * Package-private, so only code in this package can create it directly; all lookups come through
 * the overridden DataBinderMapper methods.
 */
class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Takes no arguments and sets nothing, because every lookup below works only from its parameters
   * and the static key table.
   */
  public DataBinderMapperImpl() {
  }

  /**
   * Returns a new binding for one root view, or null when the layout id matches no case. Two
   * different failures are kept apart: a view without any tag throws RuntimeException, while a tag
   * that does not match the layout throws IllegalArgumentException, which makes a view inflated
   * from a different layout file show up at once.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // Each case block declares its own final tag variable inside braces, so the same name can be
    // reused in every case without clashing.
    switch (layoutId) {
        case com.zentaza.sound.R.layout.activity_copyrights: {
          final Object tag = view.getTag();
          // The null check has to come before the equality test: equals on a null tag would just
          // give false, and the later tag.toString() in the error message would then throw
          // NullPointerException instead of the intended message.
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          // The literal is the receiver of equals, so the match holds only when the tag is a
          // String with exactly these characters; for example a tag of
          // "layout/activity_copyrights_1" or a non-String tag falls through to the exception.
          if ("layout/activity_copyrights_0".equals(tag)) {
            return new com.zentaza.sound.databinding.ActivityCopyrightsBinding(bindingComponent, view);
          }
          // The received tag is put into the message so a mismatch between inflated layout and
          // requested layout id can be traced from the log.
          throw new IllegalArgumentException("The tag for activity_copyrights is invalid. Received: " + tag.toString());
        }
        case com.zentaza.sound.R.layout.activity_feedbacks: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/activity_feedbacks_0".equals(tag)) {
            return new com.zentaza.sound.databinding.ActivityFeedbacksBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_feedbacks is invalid. Received: " + tag.toString());
        }
        case com.zentaza.sound.R.layout.activity_folders: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/activity_folders_0".equals(tag)) {
            return new com.zentaza.sound.databinding.ActivityFoldersBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_folders is invalid. Received: " + tag.toString());
        }
        case com.zentaza.sound.R.layout.activity_list: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/activity_list_0".equals(tag)) {
            return new com.zentaza.sound.databinding.ActivityListBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_list is invalid. Received: " + tag.toString());
        }
        case com.zentaza.sound.R.layout.activity_main: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/activity_main_0".equals(tag)) {
            return new com.zentaza.sound.databinding.ActivityMainBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag.toString());
        }
        case com.zentaza.sound.R.layout.activity_player: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/activity_player_0".equals(tag)) {
            return new com.zentaza.sound.databinding.ActivityPlayerBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_player is invalid. Received: " + tag.toString());
        }
        case com.zentaza.sound.R.layout.activity_playlist: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/activity_playlist_0".equals(tag)) {
            return new com.zentaza.sound.databinding.ActivityPlaylistBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_playlist is invalid. Received: " + tag.toString());
        }
        case com.zentaza.sound.R.layout.activity_playlists: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/activity_playlists_0".equals(tag)) {
            return new com.zentaza.sound.databinding.ActivityPlaylistsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_playlists is invalid. Received: " + tag.toString());
        }
        case com.zentaza.sound.R.layout.activity_save_tasks: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/activity_save_tasks_0".equals(tag)) {
            return new com.zentaza.sound.databinding.ActivitySaveTasksBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_save_tasks is invalid. Received: " + tag.toString());
        }
        case com.zentaza.sound.R.layout.activity_search: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/activity_search_0".equals(tag)) {
            return new com.zentaza.sound.databinding.ActivitySearchBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_search is invalid. Received: " + tag.toString());
        }
        case com.zentaza.sound.R.layout.activity_select_folder: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/activity_select_folder_0".equals(tag)) {
            return new com.zentaza.sound.databinding.ActivitySelectFolderBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_select_folder is invalid. Received: " + tag.toString());
        }
        case com.zentaza.sound.R.layout.activity_song: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/activity_song_0".equals(tag)) {
            return new com.zentaza.sound.databinding.ActivitySongBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_song is invalid. Received: " + tag.toString());
        }
        case com.zentaza.sound.R.layout.fragment_config: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/fragment_config_0".equals(tag)) {
            return new com.zentaza.sound.databinding.FragmentConfigBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_config is invalid. Received: " + tag.toString());
        }
        case com.zentaza.sound.R.layout.fragment_explore: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/fragment_explore_0".equals(tag)) {
            return new com.zentaza.sound.databinding.FragmentExploreBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_explore is invalid. Received: " + tag.toString());
        }
        case com.zentaza.sound.R.layout.fragment_home: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/fragment_home_0".equals(tag)) {
            return new com.zentaza.sound.databinding.FragmentHomeBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag.toString());
        }
        case com.zentaza.sound.R.layout.fragment_home_new: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/fragment_home_new_0".equals(tag)) {
            return new com.zentaza.sound.databinding.FragmentHomeNewBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home_new is invalid. Received: " + tag.toString());
        }
        case com.zentaza.sound.R.layout.fragment_internet: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/fragment_internet_0".equals(tag)) {
            return new com.zentaza.sound.databinding.FragmentInternetBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_internet is invalid. Received: " + tag.toString());
        }
        case com.zentaza.sound.R.layout.fragment_musics: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/fragment_musics_0".equals(tag)) {
            return new com.zentaza.sound.databinding.FragmentMusicsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_musics is invalid. Received: " + tag.toString());
        }
        // This layout id has two accepted tags, one for the landscape resource folder and one for
        // the default folder, and each builds its own binding class.
        case com.zentaza.sound.R.layout.fragment_player: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          // The landscape tag is tested first, but the two strings differ, so at most one branch
          // can match and swapping the order would not change any result.
          if ("layout-land/fragment_player_0".equals(tag)) {
            return new com.zentaza.sound.databinding.FragmentPlayerBindingLandImpl(bindingComponent, view);
          }
          // A view inflated from the default folder carries this tag and gets the
          // default-orientation binding, even on a device that is currently in landscape.
          if ("layout/fragment_player_0".equals(tag)) {
            return new com.zentaza.sound.databinding.FragmentPlayerBindingImpl(bindingComponent, view);
          }
          // Reached when the tag matches neither variant, for example a tag from another layout
          // attached to a view passed with this layout id.
          throw new IllegalArgumentException("The tag for fragment_player is invalid. Received: " + tag.toString());
        }
        case com.zentaza.sound.R.layout.fragment_playlist: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/fragment_playlist_0".equals(tag)) {
            return new com.zentaza.sound.databinding.FragmentPlaylistBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_playlist is invalid. Received: " + tag.toString());
        }
        case com.zentaza.sound.R.layout.fragment_queue: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/fragment_queue_0".equals(tag)) {
            return new com.zentaza.sound.databinding.FragmentQueueBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_queue is invalid. Received: " + tag.toString());
        }
        case com.zentaza.sound.R.layout.fragment_search: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/fragment_search_0".equals(tag)) {
            return new com.zentaza.sound.databinding.FragmentSearchBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_search is invalid. Received: " + tag.toString());
        }
    }
    // Any layout id outside the cases above, such as 0 or the id of a layout without data binding,
    // ends here and yields null, not an exception.
    return null;
  }

  /**
   * Every call returns null whatever the inputs, so a multi-root layout gets no binding from this
   * mapper.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    return null;
  }

  /**
   * Reverses the tag checks in getDataBinder: a known tag gives its layout id, and a null or
   * unknown tag gives 0, which is never a valid Android resource id, so callers can test for 0 to
   * mean "not handled here".
   */
  @Override
  public int getLayoutId(String tag) {
    // Guarded before the switch because switching on a null String throws NullPointerException.
    if (tag == null) {
      return 0;
    }
    // A String switch matches on hashCode and then equals, so the order of the cases has no effect
    // on which one is chosen.
    switch(tag) {
      case "layout/activity_playlists_0":
        return com.zentaza.sound.R.layout.activity_playlists;
      case "layout/fragment_home_new_0":
        return com.zentaza.sound.R.layout.fragment_home_new;
      case "layout/fragment_musics_0":
        return com.zentaza.sound.R.layout.fragment_musics;
      case "layout/fragment_search_0":
        return com.zentaza.sound.R.layout.fragment_search;
      case "layout/activity_feedbacks_0":
        return com.zentaza.sound.R.layout.activity_feedbacks;
      case "layout/fragment_home_0":
        return com.zentaza.sound.R.layout.fragment_home;
      case "layout/fragment_explore_0":
        return com.zentaza.sound.R.layout.fragment_explore;
      case "layout/fragment_playlist_0":
        return com.zentaza.sound.R.layout.fragment_playlist;
      case "layout/fragment_queue_0":
        return com.zentaza.sound.R.layout.fragment_queue;
      // Both this tag and the landscape tag below return the same layout id; getDataBinder then
      // picks the right binding class by looking at the tag again.
      case "layout/fragment_player_0":
        return com.zentaza.sound.R.layout.fragment_player;
      case "layout/fragment_internet_0":
        return com.zentaza.sound.R.layout.fragment_internet;
      // Same id as the default fragment_player tag above, so the orientation cannot be recovered
      // from the returned id alone.
      case "layout-land/fragment_player_0":
        return com.zentaza.sound.R.layout.fragment_player;
      case "layout/activity_copyrights_0":
        return com.zentaza.sound.R.layout.activity_copyrights;
      case "layout/activity_save_tasks_0":
        return com.zentaza.sound.R.layout.activity_save_tasks;
      case "layout/activity_search_0":
        return com.zentaza.sound.R.layout.activity_search;
      case "layout/activity_list_0":
        return com.zentaza.sound.R.layout.activity_list;
      case "layout/activity_main_0":
        return com.zentaza.sound.R.layout.activity_main;
      case "layout/activity_song_0":
        return com.zentaza.sound.R.layout.activity_song;
      case "layout/activity_select_folder_0":
        return com.zentaza.sound.R.layout.activity_select_folder;
      case "layout/activity_player_0":
        return com.zentaza.sound.R.layout.activity_player;
      case "layout/fragment_config_0":
        return com.zentaza.sound.R.layout.fragment_config;
      case "layout/activity_playlist_0":
        return com.zentaza.sound.R.layout.activity_playlist;
      case "layout/activity_folders_0":
        return com.zentaza.sound.R.layout.activity_folders;
      // Unknown tags, including ones that differ only in the trailing index, break out and share
      // the 0 result below.
      default:
        break;
    }
    return 0;
  }

  /**
   * Looks up the name of a binding-variable id by indexing into the static key table. With the
   * single entry shown, 0 gives "_all", while 1, -1 or any other value gives null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // Both bounds are checked so that a negative or too-large id returns null instead of throwing
    // ArrayIndexOutOfBoundsException.
    if (localId >= 0 && localId < InnerBrLookup.sKeys.length) {
      return InnerBrLookup.sKeys[localId];
    }
    return null;
  }

  /**
   * Holding the table in a nested static class means the array is only built when the class is
   * first used, which is the first call to convertBrIdToString.
   */
  private static class InnerBrLookup {
    /**
     * Indexed by binding-variable id, so the position of each name is its id; the field is neither
     * final nor private, so any code in this outer class could replace or change the array.
     */
    static String[] sKeys = new String[]{
      "_all"};
  }
}
