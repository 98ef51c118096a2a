/*
 * Mutable holder of four int settings that each Musica owns; ext indexes BIBLIO.ExtVal.
 */
package box.media.audiator.beans;

public class Conf
{

	public int opt = 0;
	public int vol = 1;
	public int ext = 0;
	public int progress = 0;
}
