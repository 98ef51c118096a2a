package box.media.audiator.tools;

/**
 * Utilitaires.
 *
 */
public class Utilities {


    /**
     * Function to convert milliseconds time to Timer Format
     * Hours:Minutes:Seconds
     */
    public String milliSecondsToTimer(long milliseconds) {
        String finalTimerString = "";
        String secondsString = "";

        // Convertir le total des millisecondes en Hours,Minutes et Seconds
        int hours = (int) (milliseconds / (1000 * 60 * 60));
        // Example: 3,725,000 ms gives 1 h, 2 min, 5 s, shown as "1:02:05". The minutes get a
        // leading zero only after hours.
        int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
        // Ajout des chiffres en heures si besoin
        if (hours > 0) {
            finalTimerString = hours + ":";
        }

        //Preparation des chiffre de minutes et de secondes
        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }

        finalTimerString = finalTimerString + (hours > 0 && minutes < 10 ? "0" : "") + minutes + ":" + secondsString;

        // return  valeur au format  2:35
        return finalTimerString;
    }

    /**
     * Function to get Progress percentage
     *
     * @param currentDuration
     * @param totalDuration
     */
    public int getProgressPercentage(long currentDuration, long totalDuration) {
        Double percentage = (double) 0;

        // Both values are cut to whole seconds first, so 1,999 ms of 10,000 ms reads 10%. A total
        // under 1 s reads 0%.
        long currentSeconds = (int) (currentDuration / 1000);
        long totalSeconds = (int) (totalDuration / 1000);

        // calcul du pourcentage
        if (totalSeconds > 0) percentage = (((double) currentSeconds) / totalSeconds) * 100;

        // return percentage
        return percentage.intValue();
    }

    /**
     * Fonction permettant de convertire le  progress timer vers la value
     *
     * @param progress      -
     * @param totalDuration
     */
    public int progressToTimer(int progress, int totalDuration) {
        int currentDuration = 0;
        // Example: progress 50 with 245,500 ms gives 245 s, then 122 s, returned as 122,000 ms.
        totalDuration = totalDuration / 1000;
        currentDuration = (int) ((((double) progress) / 100) * totalDuration);

        // return de la duree en millisecondes
        return currentDuration * 1000;
    }
}
