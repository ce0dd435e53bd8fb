package eldanor;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class EldaNor {
    //the label whose icon shows the animation frames
    private JLabel comp;
    
    //frames per second
    private int framerate = 30;
    
    //the thread of the last animation started
    private Thread loop;
    
    //whether the current animation should keep running
    private volatile boolean run = false;
    
    //holds the frame being currently played
    int frame = 0;
    
    //directory holding the frame sequence "Comp 1_00000.png", "Comp 1_00001.png", ...
    String path = "";
    
    //used by loopAnimateRAM to hold the frames so it doesnt load then from storage every run (only once)
    LinkedList<ImageIcon> frames = new LinkedList<ImageIcon>();
    
    
    public void setComponent(JLabel comp){
        this.comp = comp;
    }
    
    public String getPath(){
        return path;
    }

    public void setPath(String path){
            this.path = path;
    }

    public int getFramerate(){
            return framerate;
    }

    public void setFramerate(int framerate){
            this.framerate = framerate;
    }

    public void stop(){
            run = false;
            try {
                    // waits for the animation thread to end, so a start called next is the only one playing
                    if(loop != null){
                            loop.join();
                    }
            } catch (InterruptedException ex) {
                    Logger.getLogger(EldaNor.class.getName()).log(Level.SEVERE, null, ex);
            }
    }
    
    /**
     * Each start call spawns a new thread without stopping the previous one; all threads share
     * run, frame and comp, so calling stop() first, which waits for the running thread to end,
     * keeps two animations from interleaving.
     */
    public void startloopAnimation(){
            run = true;
            frame = 0;
            loop = new Thread(new LoopAnimate());
            loop.start();
    }

    public void startloopAnimationRAM(){
            run = true;
            frame = 0;
            loop = new Thread(new LoopAnimateRAM());
            loop.start();
    }
    
    public void animateOnce(){
            run = true;
            frame = 0;
            loop = new Thread(new AnimateOnce());
            loop.start();
    }

    public void animateOnceRAM(){
            run = true;
            frame = 0;
            loop = new Thread(new AnimateOnceRAM());
            loop.start();
    }

    //loops from storage
    public class LoopAnimate implements Runnable {

            @Override
            public void run() {
                    while(run){
                            try {
                                    // Frame files are named path + File.separator + "Comp 1_" + five-digit
                                    // zero-padded index, e.g. frame 7 gives "Comp 1_00007.png".
                                    // The first missing or unreadable file ends the sequence, so
                                    // numbering must be contiguous from 00000.
                                    comp.setIcon(new ImageIcon(ImageIO.read(new File(path + File.separator + "Comp 1_" + String.format("%05d", frame++) + ".png"))));
                                    // Integer division: a framerate of 30 sleeps 33 ms, above 1000
                                    // the delay is 0, and a framerate of 0 throws
                                    // ArithmeticException and kills the thread.
                                    Thread.sleep(1000/framerate);
                            } catch (InterruptedException ex) {
                                    Logger.getLogger(EldaNor.class.getName()).log(Level.SEVERE, null, ex);
                            }catch (IOException e){
                                    // Reaching the end of the sequence (or any read failure)
                                    // restarts from frame 0, which is what makes this loop. If no
                                    // frame exists at all, this spins without sleeping.
                                    frame = 0;
                            }
                    }
            }
    }

    //loads all frames into memory once, then loops them
    public class LoopAnimateRAM implements Runnable {

            @Override
            public void run() {
                    boolean read = true;
                    frame = 0;
                    // Clears the shared frames list so a restart does not append a second copy of
                    // the sequence after the first.
                    frames.removeAll(frames);
                    while(read){
                            try {
                                    // frame is only used here as the load counter; after loading
                                    // it holds one past the last index tried.
                                    frames.add(new ImageIcon(ImageIO.read(new File(path + File.separator + "Comp 1_" + String.format("%05d", frame++) + ".png"))));
                            }catch (IOException e){
                                    // no more frames
                                    read = false;
                            }
                    }

                    // If no frame loaded, the for loop never runs and this loops without sleeping
                    // until stop() is called.
                    while(run){
                            for(int i = 0; i < frames.size(); i++){
                                    // setIcon is called from this worker thread, not the Swing
                                    // event thread.
                                    comp.setIcon(frames.get(i));
                                    try {
                                            Thread.sleep(1000/framerate);
                                    } catch (InterruptedException ex) {
                                            Logger.getLogger(EldaNor.class.getName()).log(Level.SEVERE, null, ex);
                                    }

                                    // Checked after each frame so stop() takes effect within one
                                    // frame delay instead of at the end of the cycle.
                                    if(run == false){
                                            break;
                                    }
                            }
                    }
            }
    }
    
    
    //plays the frames from storage one time then returns
    public class AnimateOnce implements Runnable {

            @Override
            public void run() {
                    while(run){
                            try {
                                    comp.setIcon(new ImageIcon(ImageIO.read(new File(path + File.separator + "Comp 1_" + String.format("%05d", frame++) + ".png"))));
                                    Thread.sleep(1000/framerate);
                            } catch (InterruptedException ex) {
                                    Logger.getLogger(EldaNor.class.getName()).log(Level.SEVERE, null, ex);
                            }catch (IOException e){
                                    // The first missing file ends the single pass by clearing run,
                                    // which also stops any other animation thread sharing this
                                    // object.
                                    run = false;
                                    frame = 0;
                            }
                    }
            }
    }

    //loads the frames into memory, plays them one time then returns
    public class AnimateOnceRAM implements Runnable {

            @Override
            public void run() {
                    boolean read = true;
                    frame = 0;
                    // A local list, unlike the loop version, so frames are reloaded from storage
                    // on every call and the shared frames list is left untouched.
                    LinkedList<ImageIcon> frames = new LinkedList<ImageIcon>();
                    while(read){
                            try {
                                    frames.add(new ImageIcon(ImageIO.read(new File(path + File.separator + "Comp 1_" + String.format("%05d", frame++) + ".png"))));
                            }catch (IOException e){
                                    // no more frames
                                    read = false;
                            }
                    }
                    
                    for(int i = 0; i < frames.size(); i++){
                        comp.setIcon(frames.get(i));
                         try {
                             Thread.sleep(1000/framerate);
                         } catch (InterruptedException ex) {
                             Logger.getLogger(EldaNor.class.getName()).log(Level.SEVERE, null, ex);
                         }
                         if(run == false){
                             break;
                         }
                    }
            }
    }
}
