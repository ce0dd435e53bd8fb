// Plays a folder of frames "Comp 1_00000.png", "Comp 1_00001.png", ... in a window.
// Usage, after mvn -B package:
//   java -cp target/classes example/Example.java FOLDER [loop|loopRAM|once|onceRAM] [FPS]
import javax.swing.JFrame;
import javax.swing.JLabel;

import eldanor.EldaNor;

public class Example {
    public static void main(String[] args){
        JLabel label = new JLabel();
        JFrame window = new JFrame("EldaNor");
        window.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        window.add(label);
        window.setSize(640, 480);
        window.setVisible(true);

        EldaNor anime = new EldaNor();
        anime.setComponent(label);
        // args[0], the folder, is required; with no arguments this throws
        // ArrayIndexOutOfBoundsException.
        anime.setPath(args[0]);
        if(args.length > 2){
            // A non-numeric third argument throws NumberFormatException before any animation
            // starts.
            anime.setFramerate(Integer.parseInt(args[2]));
        }
        // No mode, or any unrecognised one, falls through to the looping player that reads from
        // storage.
        switch(args.length > 1 ? args[1] : "loop"){
            case "loopRAM": anime.startloopAnimationRAM(); break;
            case "once": anime.animateOnce(); break;
            case "onceRAM": anime.animateOnceRAM(); break;
            default: anime.startloopAnimation();
        }
    }
}
