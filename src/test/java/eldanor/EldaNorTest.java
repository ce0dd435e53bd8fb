/*
 * Tests the EldaNor player by writing folders of one-pixel-tall PNGs whose widths tell the frames
 * apart, then reading back the widths of the icons set on a recording label. Each playback call is
 * made from a new thread group, so the test can wait on or check the animation thread through that
 * group's active count. Loop tests compare the first icons shown and then stop the player.
 * Play-once tests wait for every thread in the group to end, then compare the whole sequence.
 */
package eldanor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class EldaNorTest {
    @TempDir
    Path dir;

    //records the width of every icon set; each frame has its own width
    static class Recorder extends JLabel {
        /**
         * Synchronized because the animation thread appends while the test thread reads the size
         * and copies entries.
         */
        final List<Integer> widths = Collections.synchronizedList(new ArrayList<Integer>());

        @Override
        public void setIcon(Icon icon){
            super.setIcon(icon);
            // Null icons are not recorded, so the list holds only frames shown; the empty-folder
            // test checks getIcon directly instead.
            if(icon != null){
                widths.add(icon.getIconWidth());
            }
        }

        List<Integer> first(int n){
            // Copying a sublist iterates it, and iteration over a synchronized list must hold the
            // list's own lock to avoid racing with add.
            synchronized(widths){
                return new ArrayList<Integer>(widths.subList(0, n));
            }
        }
    }

    //makes a folder whose frame i is a PNG widths[i] pixels wide
    private String folder(String name, int... widths) throws IOException {
        File folder = dir.resolve(name).toFile();
        folder.mkdir();
        for(int i = 0; i < widths.length; i++){
            // Frame i is named with five zero-padded digits, e.g. i = 3 gives "Comp 1_00003.png",
            // and is widths[i] pixels wide.
            ImageIO.write(new BufferedImage(widths[i], 1, BufferedImage.TYPE_INT_RGB), "png",
                    new File(folder, String.format("Comp 1_%05d.png", i)));
        }
        return folder.getPath();
    }

    private static void await(BooleanSupplier state) throws InterruptedException {
        // Polls every 5 ms for up to 30 seconds and fails the test if the state is not reached by
        // then.
        long deadline = System.currentTimeMillis() + 30000;
        while(!state.getAsBoolean()){
            assertTrue(System.currentTimeMillis() < deadline, "state not reached before the deadline");
            Thread.sleep(5);
        }
    }

    //makes the call from a thread group of its own, which then holds the animation thread it starts
    private static ThreadGroup start(Runnable call) throws InterruptedException {
        ThreadGroup group = new ThreadGroup("animation");
        // A thread created without a group joins its creator's group, so the animation thread
        // started by call lands in this group too.
        Thread caller = new Thread(group, call);
        caller.start();
        // Only the caller is joined; the animation thread may still be running when this returns.
        caller.join();
        return group;
    }

    private static void awaitEnd(ThreadGroup group) throws InterruptedException {
        await(() -> group.activeCount() == 0);
    }

    //starts a loop from no recorded icons, checks the icons it shows first, then stops it, which ends its thread
    private static void assertLoops(EldaNor player, Recorder label, Runnable loop, Integer... expected) throws InterruptedException {
        label.widths.clear();
        ThreadGroup group = start(loop);
        // With expected 1, 2, 3, 1, the fourth icon being width 1 shows playback wrapped back to
        // the first frame.
        await(() -> label.widths.size() >= expected.length);
        assertEquals(Arrays.asList(expected), label.first(expected.length));
        player.stop();
        // Checked right after stop returns, without waiting, so stop itself must have ended the
        // thread.
        assertEquals(0, group.activeCount(), "stop() returned while the animation thread ran on");
    }

    private EldaNor player(Recorder label, String path){
        EldaNor player = new EldaNor();
        player.setComponent(label);
        player.setPath(path);
        player.setFramerate(200);
        return player;
    }

    @Test
    public void loopFromStorageRepeatsUntilStopped() throws Exception {
        Recorder label = new Recorder();
        EldaNor player = player(label, folder("frames", 1, 2, 3));
        assertLoops(player, label, player::startloopAnimation, 1, 2, 3, 1);
    }

    @Test
    public void loopFromMemoryRepeatsAndRestartsWithTheNewFramesOnly() throws Exception {
        Recorder label = new Recorder();
        EldaNor player = player(label, folder("frames", 1, 2, 3));
        assertLoops(player, label, player::startloopAnimationRAM, 1, 2, 3, 1);
        player.setPath(folder("other", 4, 5));
        // Expecting 4, 5, 4 shows that no frame from the first folder was kept for the second run.
        assertLoops(player, label, player::startloopAnimationRAM, 4, 5, 4);
    }

    @Test
    public void onceFromStoragePlaysEachFrameOnceUpToTheFirstGap() throws Exception {
        Recorder label = new Recorder();
        String path = folder("frames", 1, 2, 3, 9);
        // Moving the width-9 frame from index 3 to 4 leaves a gap, so only widths 1, 2 and 3 may
        // appear.
        new File(path, "Comp 1_00003.png").renameTo(new File(path, "Comp 1_00004.png"));
        awaitEnd(start(player(label, path)::animateOnce));
        assertEquals(Arrays.asList(1, 2, 3), label.widths);
    }

    @Test
    public void onceFromMemoryPlaysEachFrameOnce() throws Exception {
        Recorder label = new Recorder();
        awaitEnd(start(player(label, folder("frames", 1, 2, 3))::animateOnceRAM));
        assertEquals(Arrays.asList(1, 2, 3), label.widths);
    }

    @Test
    public void playingAFolderWithoutFramesSetsNoIcon() throws Exception {
        Recorder label = new Recorder();
        awaitEnd(start(player(label, folder("empty"))::animateOnce));
        assertNull(label.getIcon());
    }
}
