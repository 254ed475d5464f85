/*
 * Drives one MediaPlayer over an in-memory list of songs. A request from playList, onPlay, a skip
 * or a completion goes through play, which resets the per-song state, bumps playToken and calls
 * load. load either hands a local path straight to startPlayer or first asks ApiClient for stream
 * options, and startPlayer then prepares asynchronously. The listeners and the API callback act
 * only while their player or token is still the current one, so late replies for an earlier song
 * are dropped. Failures go to retry, and every state change goes to the subscribers from
 * PM.getSubscribers.
 */
package com.zentaza.sound.backend.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.PlaybackStateCompat;

import com.zentaza.sound.Config;
import com.zentaza.sound.api.ApiClient;
import com.zentaza.sound.api.callbacks.DownloadDataCallback;
import com.zentaza.sound.api.responses.DownloadDataRespone;
import com.zentaza.sound.backend.PM;
import com.zentaza.sound.backend.database.AppDao;
import com.zentaza.sound.backend.database.models.SongPlayCount;
import com.zentaza.sound.backend.models.Playlist;
import com.zentaza.sound.backend.models.Song;
import com.zentaza.sound.backend.utils.SongLoadingStatus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Plays the media list with a MediaPlayer and tells every PM subscriber what happens. A remote
 * song streams from the API's listen data, a local song plays its file. All of it runs on the
 * main thread.
 */
public class PlayerManager {
    /**
     * Tells play which subscriber method announces the new song: playCurrent, playNext or
     * playPrevious.
     */
    private static final int CURRENT = 0;
    private static final int NEXT = 1;
    private static final int PREVIOUS = 2;
    /**
     * How often, in ms, the seek bar position is told while playing.
     */
    private static final int SEEK_BAR_INTERVAL = 500;

    /**
     * Within this class only play sets it, and isSameSong compares incoming requests against it.
     */
    public Song currentAudio;
    /**
     * Read by nextIndex: when the list has more than one song, the next pick is random and never
     * the current index.
     */
    public boolean isShuffleMode;
    public boolean isRepeatMode;

    /**
     * playList and onPlay for an unlisted song replace this list rather than clear it, so a list
     * taken earlier from getMediaList keeps its old contents.
     */
    private ArrayList<Song> mediaList = new ArrayList<>();
    /**
     * -1 before the first song; nextIndex then gives 0 for a non-empty list, since -1 + 1 < size.
     */
    private int currentIndex = -1;
    private MediaPlayer mediaPlayer;
    /**
     * True once mediaPlayer holds currentAudio ready to start.
     */
    private boolean prepared = false;
    /**
     * Whether a song still loading starts by itself once ready; a pause while loading clears it.
     */
    private boolean playWhenReady = true;
    /**
     * The last PlaybackStateCompat state passed to setState; onPlay, onPause and isCurrent branch
     * on it.
     */
    private int state = PlaybackStateCompat.STATE_NONE;
    /**
     * Position in ms kept while no prepared player exists; the prepared listener seeks to it when
     * it is above 0, and play resets it to 0.
     */
    private int lastSeekPosition = 0;
    /**
     * Counts the failed attempts for the current song; play resets it, and retry compares its
     * incremented value with Config.SONG_TRY_LIMIT.
     */
    private int tries = 0;
    /**
     * Changes with every new song, so that the replies for a song left behind are ignored.
     */
    private int playToken = 0;
    /**
     * removeCallbacks on this handler is what stops the self-reposting position updates.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();

    /**
     * Reads the position and duration and tells every subscriber; it posts itself again only while
     * the state is playing, so the chain ends by itself once playback leaves that state.
     */
    private final Runnable seekBarUpdater = new Runnable() {
        @Override
        public void run() {
            // A released or still-preparing player has no valid position or duration, so the run
            // ends without posting again.
            if (mediaPlayer == null || !prepared) {
                return;
            }
            lastSeekPosition = mediaPlayer.getCurrentPosition();
            int max = mediaPlayer.getDuration();
            for (SongCallback callback : PM.getSubscribers()) {
                callback.currentSeekBarPosition(lastSeekPosition, max);
            }
            if (state == PlaybackStateCompat.STATE_PLAYING) {
                handler.postDelayed(this, SEEK_BAR_INTERVAL);
            }
        }
    };

    public Song getCurrentAudio() {
        return currentAudio;
    }

    public ArrayList<Song> getMediaList() {
        return mediaList;
    }

    public boolean isPlaying() {
        return state == PlaybackStateCompat.STATE_PLAYING;
    }

    /**
     * Sets the current playlist (null for none) and the media list to a copy of songs, then plays
     * the song at position.
     */
    public void playList(Playlist playlist, List<Song> songs, int position) {
        PM.get().currentPlaylist = playlist;
        // Copying the list keeps later changes to the caller's list out of mediaList.
        mediaList = new ArrayList<>(songs);
        // position must lie in 0..songs.size()-1, because play calls mediaList.get(index) without
        // a check, and an empty list makes it throw.
        play(position, CURRENT);
    }

    /**
     * The current song resumes, or starts once it has loaded. Another song of the media list
     * plays from its place; a song not in the list becomes a list of its own.
     */
    public void onPlay(Song song) {
        if (song == null) {
            return;
        }
        // For the current song, a prepared player resumes only if it is not already playing, and a
        // loading one just gets auto-start turned back on; neither case reloads the song.
        if (currentAudio != null && isSameSong(song, currentAudio)) {
            if (prepared) {
                if (state != PlaybackStateCompat.STATE_PLAYING) {
                    mediaPlayer.start();
                    setState(PlaybackStateCompat.STATE_PLAYING);
                    scheduleSeekBarUpdate();
                }
                return;
            }
            // Any other state of the current song, such as error, stopped or none, falls through
            // and loads it again from 0 ms.
            if (state == PlaybackStateCompat.STATE_BUFFERING) {
                playWhenReady = true;
                return;
            }
        }
        int index = indexOf(song);
        // A song missing from the list replaces it with a one-song list and clears the current
        // playlist, so a skip then either repeats that song or stops.
        if (index < 0) {
            PM.get().currentPlaylist = null;
            mediaList = new ArrayList<>();
            mediaList.add(song);
            index = 0;
        }
        play(index, CURRENT);
    }

    public void onPause() {
        // Saving the position lets lastSeekPosition() report where the song was paused.
        if (prepared && state == PlaybackStateCompat.STATE_PLAYING) {
            mediaPlayer.pause();
            lastSeekPosition = mediaPlayer.getCurrentPosition();
            handler.removeCallbacks(seekBarUpdater);
            setState(PlaybackStateCompat.STATE_PAUSED);
        } else if (state == PlaybackStateCompat.STATE_BUFFERING) {
            playWhenReady = false;
        }
    }

    /**
     * At the end of the list the next song is the first one in repeat mode, and there is none
     * otherwise. In shuffle mode it is any other song of the list.
     */
    public void onSkipToNext() {
        int next = nextIndex();
        // -1 means an empty list or the end of a list without repeat, and the skip then leaves the
        // current song playing.
        if (next >= 0) {
            play(next, NEXT);
        }
    }

    /**
     * Before the first song comes the last one in repeat mode; otherwise the first song starts
     * again.
     */
    public void onSkipToPrevious() {
        if (mediaList.isEmpty()) {
            return;
        }
        // Shuffle is not used here: with 5 songs at index 0, previous becomes 4 with repeat and
        // stays 0 without it.
        int previous = currentIndex - 1;
        if (previous < 0) {
            previous = isRepeatMode ? mediaList.size() - 1 : 0;
        }
        play(previous, PREVIOUS);
    }

    /**
     * A seek made while the song is still loading is applied once it is ready.
     */
    public void onSeekTo(int ms) {
        // The prepared listener seeks to this value, and any later play resets it to 0.
        lastSeekPosition = ms;
        if (prepared) {
            mediaPlayer.seekTo(ms);
        }
    }

    public void setShuffle(boolean shuffle) {
        isShuffleMode = shuffle;
    }

    public void setRepeat(boolean repeat) {
        isRepeatMode = repeat;
    }

    /**
     * The playing position in ms, or where the song was left or sought to.
     */
    public int lastSeekPosition() {
        if (prepared) {
            return mediaPlayer.getCurrentPosition();
        }
        return lastSeekPosition;
    }

    /**
     * Tells the position now, and again every SEEK_BAR_INTERVAL ms for as long as it plays.
     */
    public void scheduleSeekBarUpdate() {
        // Removing the runnable first keeps a single chain of updates, because each extra post
        // would start another chain that reposts itself.
        handler.removeCallbacks(seekBarUpdater);
        handler.post(seekBarUpdater);
    }

    private void play(int index, int direction) {
        // The song being left gets STATE_NONE before currentAudio changes, because setState
        // afterwards marks only the new song.
        if (currentAudio != null) {
            currentAudio.setPlayState(PlaybackStateCompat.STATE_NONE);
        }
        // After the release, mediaPlayer no longer points at the old player, so that player's
        // listeners fail their mp == mediaPlayer test.
        releasePlayer();
        Song song = mediaList.get(index);
        currentIndex = index;
        currentAudio = song;
        // A new token makes the API callbacks for the previous song stop at their token check.
        playToken++;
        tries = 0;
        lastSeekPosition = 0;
        playWhenReady = true;
        // Subscribers hear which song was chosen, then the buffering state, then the loading
        // progress, in that order.
        for (SongCallback callback : PM.getSubscribers()) {
            switch (direction) {
                case NEXT:
                    callback.playNext(index, song);
                    break;
                case PREVIOUS:
                    callback.playPrevious(index, song);
                    break;
                default:
                    callback.playCurrent(index, song);
                    break;
            }
        }
        setState(PlaybackStateCompat.STATE_BUFFERING);
        for (SongCallback callback : PM.getSubscribers()) {
            callback.publishProgress(SongLoadingStatus.LOADING, song, "Şarkı yükleniyor...");
        }
        load(song, playToken);
    }

    private void load(Song song, int token) {
        // A local song passes its data URL straight to startPlayer, with no network step.
        if (!song.isRemote()) {
            startPlayer(song.getDataUrl(), token);
            return;
        }
        // The reply can arrive after another song has been chosen, so both branches compare the
        // captured token with playToken before doing anything.
        ApiClient.getDownloadDataForListen(song.getYoutubeId(), new DownloadDataCallback() {
            @Override
            public void onError(String err) {
                if (token == playToken) {
                    retry(song, token);
                }
            }

            @Override
            public void onResult(String message, ArrayList<DownloadDataRespone.RawDownloadOption> downloadUrls) {
                if (token != playToken) {
                    return;
                }
                String url = streamUrl(downloadUrls);
                if (url == null) {
                    retry(song, token);
                } else {
                    startPlayer(url, token);
                }
            }
        });
    }

    /**
     * The audio-only option if there is one, else the first one with sound. An option's id is
     * its URL.
     */
    private String streamUrl(ArrayList<DownloadDataRespone.RawDownloadOption> options) {
        // A null list, like a list with no usable option, returns null, and onResult then retries.
        if (options == null) {
            return null;
        }
        // First pass: the option labelled as audio only wins, so for labels "x (video - no sound)"
        // and "y (audio - no video)" y's id is returned.
        for (DownloadDataRespone.RawDownloadOption option : options) {
            if (option.label != null && option.label.contains("(audio - no video)")) {
                return option.id;
            }
        }
        // Second pass: the first labelled option that is not silent video; an option with a null
        // label is never picked.
        for (DownloadDataRespone.RawDownloadOption option : options) {
            if (option.label != null && !option.label.contains("(video - no sound)")) {
                return option.id;
            }
        }
        return null;
    }

    /**
     * A remote song is tried Config.SONG_TRY_LIMIT times in all; a local file only once.
     */
    private void retry(Song song, int token) {
        // The failed player is released before the next attempt, so its late callbacks are ignored
        // and its resources are freed.
        releasePlayer();
        // tries counts failures: with a limit of 3, failures 1 and 2 load the song again and
        // failure 3 reports the error, which makes three attempts in all; a local song reports at
        // once.
        if (song.isRemote() && ++tries < Config.SONG_TRY_LIMIT) {
            load(song, token);
            return;
        }
        String message = "Şarkı çalınamadı. Lütfen daha sonra tekrar deneyin.";
        // Subscribers get ERROR progress first and then onError with the same message; the state
        // stays error, and a later onPlay of this song reloads it.
        setState(PlaybackStateCompat.STATE_ERROR);
        for (SongCallback callback : PM.getSubscribers()) {
            callback.publishProgress(SongLoadingStatus.ERROR, song, message);
        }
        for (SongCallback callback : PM.getSubscribers()) {
            callback.onError(message);
        }
    }

    private void startPlayer(String url, int token) {
        // The song is captured here, so the listeners count and report the song this player was
        // made for even if currentAudio changes later.
        Song song = currentAudio;
        MediaPlayer player = new MediaPlayer();
        // The player is stored before preparing so that the mp == mediaPlayer test passes only for
        // it; a later play or retry releases it, and the test then fails.
        mediaPlayer = player;
        prepared = false;
        player.setOnPreparedListener(mp -> {
            if (mp != mediaPlayer) {
                return;
            }
            prepared = true;
            // Only a successful prepare counts a play, so the failed attempts of a song that
            // needed retries are not counted.
            countPlay(song);
            for (SongCallback callback : PM.getSubscribers()) {
                callback.publishProgress(SongLoadingStatus.LOADED, song, "Şarkı yüklendi.");
            }
            // Restores a seek made while loading; a position of 0 needs no seek.
            if (lastSeekPosition > 0) {
                mp.seekTo(lastSeekPosition);
            }
            if (playWhenReady) {
                mp.start();
                setState(PlaybackStateCompat.STATE_PLAYING);
            } else {
                setState(PlaybackStateCompat.STATE_PAUSED);
            }
            // This runs in both branches, so a song that starts paused still reports its position
            // once.
            scheduleSeekBarUpdate();
        });
        player.setOnCompletionListener(mp -> {
            if (mp == mediaPlayer) {
                onComplete();
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            if (mp == mediaPlayer) {
                retry(song, token);
            }
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            retry(song, token);
        }
    }

    /**
     * The next song follows; with none left the player stops.
     */
    private void onComplete() {
        // lastSeekPosition goes back to 0, so a stopped player reports the start of the song.
        handler.removeCallbacks(seekBarUpdater);
        lastSeekPosition = 0;
        for (SongCallback callback : PM.getSubscribers()) {
            callback.playSongComplete();
        }
        int next = nextIndex();
        if (next >= 0) {
            play(next, NEXT);
            return;
        }
        // With no next song the player is released, so a later onPlay of the same song reloads it
        // from the start.
        releasePlayer();
        setState(PlaybackStateCompat.STATE_STOPPED);
        for (SongCallback callback : PM.getSubscribers()) {
            callback.onPlayerStop();
        }
    }

    /**
     * Returns -1 when there is no next song; for example, with 4 songs at index 3, repeat gives 0
     * and otherwise the result is -1.
     */
    private int nextIndex() {
        int size = mediaList.size();
        if (size == 0) {
            return -1;
        }
        // The size > 1 test is needed because with a single song the loop could never draw an
        // index other than currentIndex.
        if (isShuffleMode && size > 1) {
            int next;
            do {
                next = random.nextInt(size);
            } while (next == currentIndex);
            return next;
        }
        if (currentIndex + 1 < size) {
            return currentIndex + 1;
        }
        return isRepeatMode ? 0 : -1;
    }

    /**
     * Only phone songs are counted: they have a MediaStore id, which the most played list reads.
     */
    private void countPlay(Song song) {
        if (song.isRemote()) {
            return;
        }
        // The first play inserts a row with count 1, and later plays add 1 by row id, for example
        // 4 becomes 5.
        AppDao dao = PM.db();
        SongPlayCount playCount = dao.getSongPlayCountBySongID(song.getId());
        if (playCount == null) {
            playCount = new SongPlayCount(song.getId());
            playCount.setCount(1);
            dao.insert(playCount);
        } else {
            dao.updateSongPlayCount(playCount.getId(), playCount.getCount() + 1);
        }
    }

    /**
     * This is the only place state changes; it also marks the current song and tells every
     * subscriber, so a new state reaches the screens only through here.
     */
    private void setState(int newState) {
        state = newState;
        if (currentAudio != null) {
            currentAudio.setPlayState(newState);
        }
        for (SongCallback callback : PM.getSubscribers()) {
            callback.updatePlayState(newState);
        }
    }

    private void releasePlayer() {
        // prepared is cleared too, so onPause, onSeekTo and lastSeekPosition() stop using the
        // player until a new one is prepared.
        handler.removeCallbacks(seekBarUpdater);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    /**
     * Identity is tried first, so the exact object that was picked wins over an earlier equal
     * entry, such as the same MediaStore id listed twice.
     */
    private int indexOf(Song song) {
        for (int i = 0; i < mediaList.size(); i++) {
            if (mediaList.get(i) == song) {
                return i;
            }
        }
        for (int i = 0; i < mediaList.size(); i++) {
            if (isSameSong(mediaList.get(i), song)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Remote songs are the same by YouTube id, phone songs by MediaStore id.
     */
    private static boolean isSameSong(Song a, Song b) {
        if (a == b) {
            return true;
        }
        if (a.isRemote() != b.isRemote()) {
            return false;
        }
        if (a.isRemote()) {
            // A remote song with a null or empty YouTube id equals only itself, through the
            // identity check above.
            return a.getYoutubeId() != null && a.getYoutubeId().length() > 0 && a.getYoutubeId().equals(b.getYoutubeId());
        }
        return a.getId() == b.getId();
    }

    /**
     * Used by PM.isSongFocused: whether song is the current one and is playing, paused or loading.
     */
    public boolean isCurrent(Song song) {
        // Stopped, error and none do not count, so a song loses focus once the list ends or its
        // load fails.
        return currentAudio != null && isSameSong(song, currentAudio)
                && (state == PlaybackStateCompat.STATE_PLAYING
                || state == PlaybackStateCompat.STATE_PAUSED
                || state == PlaybackStateCompat.STATE_BUFFERING);
    }
}
