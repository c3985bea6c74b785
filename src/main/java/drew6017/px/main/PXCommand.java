/*
 * Dispatches /px subcommands by their first argument. The image and text commands turn pixels into
 * a grid of positioned blocks anchored at the player's position 1, with each block chosen by
 * DrewMath.getClayFromRGB. pos records those positions, undo replays the stored history, cache
 * lists, downloads or deletes files in the font and image cache folders, and help shows the help
 * page. Builds, downloads and undo preparation run on new threads, so the command returns at once.
 * They share per-player state in Pixels: pos, running, runningUndo and his. A build is refused
 * while that player's undo runs, and an undo is refused while a build runs.
 */
package drew6017.px.main;

import drew6017.px.block.HisBlock;
import drew6017.px.block.PreBlock;
import drew6017.px.util.DrewMath;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PXCommand
{
	/**
	 * Resolves both paths canonically, so ".." segments are followed, and accepts f only when it
	 * lies strictly below dir. The folder itself, anything outside it and any IOException all give
	 * false; for example, a name of "../x" resolves beside the folder and is rejected.
	 */
	private static boolean inDir(File dir, File f)
	{
		try
		{
			File base = dir.getCanonicalFile();
			File target = f.getCanonicalFile();

			return !target.equals(base) && target.toPath().startsWith(base.toPath());
		}
		catch (IOException ex)
		{
			return false;
		}
	}

	/**
	 * Returns true for every recognised subcommand, including those that only print an error, and
	 * false only when the first argument matches none. An empty argument array shows help page 1.
	 * The image, text, pos and undo branches turn a null p away with a log line.
	 */
	public static boolean run(final Player p, final String[] args)
	{
		if (args.length >= 1)
		{
			if (args[0].equalsIgnoreCase("image"))
			{
				if (p == null)
				{
					Pixels.inst.getLogger().info("You must be a player to use this command. Sorry D:");

					return true;
				}

				if (Perm.IMAGE.hasPermission(p))
				{
					if (args.length >= 3)
					{
						// Position 1 is the top-left anchor of the build, so without it nothing is
						// generated.
						if (Pixels.pos.containsKey(p.getUniqueId()) && Pixels.pos.get(p.getUniqueId()).containsKey(1))
						{
							if (Pixels.runningUndo.contains(p.getUniqueId()))
							{
								Pixels.sendMsg(p, "§cYou can not generate a build while you are undoing one.", true);

								return true;
							}

							// The anchor is read from the map once here, and the thread works from
							// this reference.
							final Location topLeft = Pixels.pos.get(p.getUniqueId()).get(1);

							// Fetching, trimming and converting the image happen on a new thread,
							// so a slow download or a large picture does not hold up the command.
							new Thread()
							{
								public void run()
								{
									int xb = topLeft.getBlockX();
									int yb = topLeft.getBlockY();
									int zb = topLeft.getBlockZ();

									try
									{
										// Defaults to vertical; an unknown -orient value is
										// reported but leaves the earlier choice in place.
										char orient = 'v';
										String path = "";

										// Arguments from index 2 on are either flags, recognised
										// by containing both '-' and '=', or words of the path.
										// Path words are rejoined with single spaces so names
										// containing spaces survive the argument split. A flag
										// with an unknown key, or one splitting into other than
										// two parts such as "a=b=c", is dropped silently.
										for (int i = 2; i < args.length; i++)
										{
											if (args[i].contains("-") && args[i].contains("="))
											{
												String[] sa = args[i].split("=");

												if (sa.length == 2)
												{
													if (sa[0].equalsIgnoreCase("-orient"))
													{
														if (sa[1].equalsIgnoreCase("v"))
														{
															orient = 'v';
														}
														else if (sa[1].equalsIgnoreCase("h"))
														{
															orient = 'h';
														}
														else
														{
															Pixels.sendMsg(p, "§cOrientation not found.", true);
														}
													}
												}
											}
											else
											{
												path += args[i] + " ";
											}
										}

										if (path.isEmpty())
										{
											Pixels.sendMsg(p, "§cCorrect usage: /px image [url:cache] -orient=[v:h] <path>", true);

											return;
										}

										// Removes the trailing space left by the join, so "my
										// pic.png " becomes "my pic.png".
										path = path.substring(0, path.length() - 1);

										// Only "url" in args[1], in any case, makes getImage treat
										// the path as a URL; any other word, including "cache",
										// passes false.
										BufferedImage i = DrewMath.getImage(path, args[1].equalsIgnoreCase("url"));

										if (i == null)
										{
											Pixels.sendMsg(p, "§cThe image \"" + path + "\" was not found.", true);

											return;
										}

										// The image returned by trimBlank replaces i, so the size
										// message and the block count use its dimensions.
										i = DrewMath.trimBlank(i);

										Pixels.sendMsg(p, "§eGenerating " + Integer.toString(i.getWidth()) + "x" + Integer.toString(i.getHeight()) + " build...", true);
										Pixels.sendMsg(p, "§eUsing a " + (orient == 'v' ? "vertical" : "horizontal") + " orientation.", true);

										// Holds one inner list per image row, top row first, each
										// with one PreBlock per pixel from left to right.
										List<List<PreBlock>> blocks = new ArrayList<>();

										for (int y = 0; y < i.getHeight(); y++)
										{
											List<PreBlock> bl = new ArrayList<>();

											for (int x = 0; x < i.getWidth(); x++)
											{
												int[] r = DrewMath.getRGB(i, x, y);

												// Vertical builds run columns along +x and rows
												// downward in y on a fixed z. Horizontal builds lie
												// flat at the anchor's y, with columns along +z and
												// rows along -x. For an anchor at (100, 64, 200),
												// pixel (3, 2) lands at (103, 62, 200) vertically
												// and at (98, 64, 203) horizontally.
												if (orient == 'v')
												{
													bl.add(new PreBlock(xb + x, yb - y, zb, DrewMath.getClayFromRGB(r)));
												}
												else
												{
													bl.add(new PreBlock(xb - y, yb, zb + x, DrewMath.getClayFromRGB(r)));
												}
											}

											blocks.add(bl);
										}

										Pixels.sendMsg(p, "§eRendering... Type \"cancel\" in chat at any time to stop the build.", true);

										// Marks the player as building before printing starts; the
										// undo branch checks this set and refuses an undo during a
										// build.
										Pixels.running.add(p.getUniqueId());

										// Replacing the history with an empty list discards
										// earlier history, so undo covers only this newest build.
										Pixels.his.put(p.getUniqueId(), new ArrayList<>());

										// Rows are handed over as an iterator, together with a Req
										// built from the total pixel count; for example, a 40 by
										// 30 image gives 1200.
										Pixels.printSec(blocks.iterator(), p, p.getUniqueId(), new Req(i.getHeight() * i.getWidth()));
									}
									catch (IOException ex)
									{
										// Only IOException is caught here, and the reply assumes
										// the image could not be retrieved.
										Pixels.sendMsg(p, "§cError retrieving image. Are you using a proper URL?", true);
									}
								}
							}.start();
						}
						else
						{
							Pixels.sendMsg(p, "§cYou must set a position 1 to use this command.", true);
						}
					}
					else
					{
						Pixels.sendMsg(p, "§cCorrect usage: /px image [url:cache] -orient=[v:h] <path>", true);
					}
				}
				else
				{
					Pixels.sendMsg(p, "§cYou do not have permission to use this command.", true);
				}

				return true;
			}
			else if (args[0].equalsIgnoreCase("text"))
			{
				if (p == null)
				{
					Pixels.inst.getLogger().info("You must be a player to use this command. Sorry D:");

					return true;
				}

				if (Perm.TEXT.hasPermission(p))
				{
					// At least one word after "text" is required, but it may be all flags, which
					// the empty-text check in the thread then catches.
					if (args.length >= 2)
					{
						if (Pixels.pos.containsKey(p.getUniqueId()) && Pixels.pos.get(p.getUniqueId()).containsKey(1))
						{
							if (Pixels.runningUndo.contains(p.getUniqueId()))
							{
								Pixels.sendMsg(p, "§cYou can not generate a build while you are undoing one.", true);

								return true;
							}

							final Location topLeft = Pixels.pos.get(p.getUniqueId()).get(1);

							new Thread()
							{
								public void run()
								{
									int xb = topLeft.getBlockX();
									int yb = topLeft.getBlockY();
									int zb = topLeft.getBlockZ();

									// These are the defaults when no flag overrides them: Arial,
									// plain, size 48, black and vertical. font stays null unless a
									// cached font file loads.
									String text = "";
									String fontS = "Arial";
									int type = Font.PLAIN;
									int size = 48;
									Color color = Color.BLACK;
									Font font = null;
									char orient = 'v';

									// Uses the same flag-or-word split as the image branch, but
									// starts at index 1 because text has no source argument.
									for (int i = 1; i < args.length; i++)
									{
										if (args[i].contains("-") && args[i].contains("="))
										{
											String[] sa = args[i].split("=");

											if (sa.length == 2)
											{
												if (sa[0].equalsIgnoreCase("-font"))
												{
													// A -font value without ';' is ignored. The split
													// limit of -1 keeps a trailing empty part, so s1[1]
													// exists even for "cached;". A first part of
													// "cached" loads a TrueType file from the font cache
													// folder. Any other first part names an installed
													// font, with '%' standing in for spaces, as in
													// "installed;Times%New%Roman".
													if (sa[1].contains(";"))
													{
														String[] s1 = sa[1].split(";", -1);

														if (s1[0].equalsIgnoreCase("cached"))
														{
															try
															{
																File fontFile = new File(Pixels.fontC, s1[1]);

																// inDir keeps the name inside the font cache folder.
																// A name outside it, or a file that fails to load,
																// leaves font null, so the named installed font is
																// used.
																if (inDir(Pixels.fontC, fontFile))
																{
																	font = Font.createFont(Font.TRUETYPE_FONT, fontFile);
																}
																else
																{
																	Pixels.sendMsg(p, "§cThe font you tried to use contained errors. Reverting to defaults.", true);
																}
															}
															catch (FontFormatException | IOException ex)
															{
																Pixels.sendMsg(p, "§cThe font you tried to use contained errors. Reverting to defaults.", true);
															}
														}
														else
														{
															fontS = s1[1].replaceAll("%", " ");
														}
													}
												}
												else if (sa[0].equalsIgnoreCase("-format"))
												{
													// Only bold and italic are recognised, and a later
													// flag replaces an earlier one; any other value
													// keeps the current style.
													if (sa[1].equalsIgnoreCase("bold"))
													{
														type = Font.BOLD;
													}
													else if (sa[1].equalsIgnoreCase("italic"))
													{
														type = Font.ITALIC;
													}
												}
												else if (sa[0].equalsIgnoreCase("-size"))
												{
													try
													{
														// An invalid size is reported and the current size,
														// 48 unless set earlier, is kept.
														size = Integer.parseInt(sa[1]);
													}
													catch (NumberFormatException ex)
													{
														Pixels.sendMsg(p, "§cArgument \"" + sa[1] + "\" is not a valid integer.", true);
													}
												}
												else if (sa[0].equalsIgnoreCase("-color"))
												{
													try
													{
														// Looks up a public static field of java.awt.Color
														// by the upper-cased name, so "red" gives Color.RED.
														// A missing field or any other failure falls back to
														// black.
														Field field = Color.class.getField(sa[1].toUpperCase());

														color = (Color)field.get(null);
													}
													catch (Exception ex)
													{
														color = Color.BLACK;
													}
												}
												else if (sa[0].equalsIgnoreCase("-orient"))
												{
													if (sa[1].equalsIgnoreCase("v"))
													{
														orient = 'v';
													}
													else if (sa[1].equalsIgnoreCase("h"))
													{
														orient = 'h';
													}
													else
													{
														Pixels.sendMsg(p, "§cOrientation not found.", true);
													}
												}
											}
										}
										else
										{
											text += args[i] + " ";
										}
									}

									if (text.isEmpty())
									{
										Pixels.sendMsg(p, "§cCorrect usage: /px text -font=[installed:cached];Arial -size=48 -format=bold:italic -color=black -orient=[v:h] <msg>", true);

										return;
									}

									text = text.substring(0, text.length() - 1);

									// A 1x1 throwaway image supplies a Graphics2D for measuring,
									// because the final image size depends on the font metrics.
									BufferedImage i = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
									Graphics2D g2d = i.createGraphics();
									FontMetrics fm;

									// A cached font is restyled and resized with deriveFont;
									// otherwise a font is built from the name, style and size.
									if (font == null)
									{
										font = new Font(fontS, type, size);
									}
									else
									{
										font = font.deriveFont(type, size);
									}

									g2d.setFont(font);
									fm = g2d.getFontMetrics();

									// Width is the advance of the whole string and height is the
									// font's line height, so descenders fit inside the image.
									int width = fm.stringWidth(text);
									int height = fm.getHeight();

									g2d.dispose();

									// The final canvas is transparent ARGB at the measured size,
									// and the hints below favour smooth antialiased glyph edges.
									i = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
									g2d = i.createGraphics();
									g2d.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
									g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
									g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
									g2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
									g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
									g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
									g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
									g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
									g2d.setFont(font);
									fm = g2d.getFontMetrics();
									g2d.setColor(color);
									// Drawing at the ascent puts the baseline that far down, so
									// the tallest glyphs begin at row 0.
									g2d.drawString(text, 0, fm.getAscent());
									g2d.dispose();
									i = DrewMath.trimBlank(i);

									Pixels.sendMsg(p, "§eGenerating " + Integer.toString(i.getWidth()) + "x" + Integer.toString(i.getHeight()) + " build...", true);
									Pixels.sendMsg(p, "§eUsing a " + (orient == 'v' ? "vertical" : "horizontal") + " orientation.", true);

									// Builds the same row-by-row grid and coordinate mapping as
									// the image branch.
									List<List<PreBlock>> blocks = new ArrayList<>();

									for (int y = 0; y < i.getHeight(); y++)
									{
										List<PreBlock> bl = new ArrayList<>();

										for (int x = 0; x < i.getWidth(); x++)
										{
											int[] r = DrewMath.getRGB(i, x, y);

											if (orient == 'v')
											{
												bl.add(new PreBlock(xb + x, yb - y, zb, DrewMath.getClayFromRGB(r)));
											}
											else
											{
												bl.add(new PreBlock(xb - y, yb, zb + x, DrewMath.getClayFromRGB(r)));
											}
										}

										blocks.add(bl);
									}

									Pixels.sendMsg(p, "§eRendering... Type \"cancel\" in chat at any time to stop the build.", true);

									Pixels.running.add(p.getUniqueId());

									Pixels.his.put(p.getUniqueId(), new ArrayList<>());

									Pixels.printSec(blocks.iterator(), p, p.getUniqueId(), new Req(i.getHeight() * i.getWidth()));
								}
							}.start();
						}
						else
						{
							Pixels.sendMsg(p, "§cYou must set a position 1 to use this command.", true);
						}
					}
					else
					{
						Pixels.sendMsg(p, "§cCorrect usage: /px text -font=[installed:cached];Arial -size=48 -format=bold:italic -color=black -orient=[v:h] <msg>", true);
					}
				}
				else
				{
					Pixels.sendMsg(p, "§cYou do not have permission to use this command.", true);
				}

				return true;
			}
			else if (args[0].equalsIgnoreCase("cache"))
			{
				// CASH passes a null p, so cache works without a player; the list branch then
				// numbers entries instead of using the circle symbol.
				if (Perm.CASH.hasPermission(p))
				{
					if (args.length >= 2)
					{
						// list, get and del are tested by separate ifs, so an unknown action word
						// matches none of them and prints nothing.
						if (args[1].equalsIgnoreCase("list"))
						{
							if (args.length == 3)
							{
								File dir;
								boolean font;

								if (args[2].equalsIgnoreCase("font"))
								{
									dir = Pixels.fontC;
									font = true;
								}
								else if (args[2].equalsIgnoreCase("img"))
								{
									dir = Pixels.imageD;
									font = false;
								}
								else
								{
									Pixels.sendMsg(p, "§cCache type not found. Please use \"font\" or \"img\".", true);

									return true;
								}

								// Every entry in the folder is listed, subfolders included. Each
								// is marked with the circle from DrewMath.getCircle when that is
								// non-null and a player asked, otherwise with a running number
								// such as "1.".
								File[] fs = dir.listFiles();

								if (fs.length == 0)
								{
									Pixels.sendMsg(p, "§cYou have no " + (font ? "font" : "image") + " caches.", false);
								}
								else
								{
									Pixels.sendMsg(p, "§e====================== §b" + (font ? "Fonts" : "Images") + " §e======================", false);

									int i = 1;

									String circle = DrewMath.getCircle();

									for (File f : fs)
									{
										Pixels.sendMsg(p, "§e " + ((circle != null && p != null) ? circle : Integer.toString(i) + ".") + "§7 " + f.getName(), false);

										i++;
									}
								}
							}
							else
							{
								Pixels.sendMsg(p, "§cCorrect usage: /px cache list [font:img]", true);
							}
						}

						if (args[1].equalsIgnoreCase("get"))
						{
							// Expects exactly four words after "cache": get, the type, the cache
							// name and the URL.
							if (args.length == 5)
							{
								final File f;

								boolean font;

								if (args[2].equalsIgnoreCase("font"))
								{
									f = new File(Pixels.fontC, args[3]);
									font = true;
								}
								else if (args[2].equalsIgnoreCase("img"))
								{
									f = new File(Pixels.imageD, args[3]);
									font = false;
								}
								else
								{
									Pixels.sendMsg(p, "§cCache type not found. Please use \"font\" or \"img\".", true);

									return true;
								}

								// The name is checked with inDir before anything is downloaded, so
								// a name such as "../x" is refused.
								if (!inDir(font ? Pixels.fontC : Pixels.imageD, f))
								{
									Pixels.sendMsg(p, "§cInvalid cache name \"" + args[3] + "\".", true);

									return true;
								}

								Pixels.sendMsg(p, "§eCaching remote file at \"" + args[4] + "\"...", true);

								// The download runs on its own thread, and the success message is
								// sent only when downloadFile returns without an IOException.
								new Thread()
								{
									public void run()
									{
										try
										{
											DrewMath.downloadFile(new URL(args[4]), f);
										}
										catch (IOException ex)
										{
											Pixels.sendMsg(p, "§cError retrieving file. Are you using a proper URL?", true);

											return;
										}

										Pixels.sendMsg(p, "§e" + (font ? "Font" : "Image") + " file has been cached as \"" + args[3] + "\".", true);
									}
								}.start();
							}
							else
							{
								Pixels.sendMsg(p, "§cCorrect usage: /px cache get [font:img] <name> <url>", true);
							}
						}

						if (args[1].equalsIgnoreCase("del"))
						{
							if (args.length == 4)
							{
								File f = null;

								if (args[2].equalsIgnoreCase("font"))
								{
									f = new File(Pixels.fontC, args[3]);
								}
								else if (args[2].equalsIgnoreCase("img"))
								{
									f = new File(Pixels.imageD, args[3]);
								}
								else
								{
									Pixels.sendMsg(p, "§cCache type not found. Please use \"font\" or \"img\".", true);

									return true;
								}

								// The folder is chosen again from args[2], which the branches
								// above have already limited to "font" or "img".
								File base = args[2].equalsIgnoreCase("font") ? Pixels.fontC : Pixels.imageD;

								// The chain stops at the first false, so a name outside the
								// folder, a missing file and a failed delete all give the same
								// "could not be found" reply.
								Pixels.sendMsg(p, inDir(base, f) && f.exists() && f.delete() ? "§eCache \"" + args[3] + "\" has been deleted." : "§cCache \"" + args[3] + "\" could not be found.", true);
							}
							else
							{
								Pixels.sendMsg(p, "§cCorrect usage: /px cache del [font:img] <name>", true);
							}
						}
					}
					else
					{
						Pixels.sendMsg(p, "§cCorrect usages: \n /px cache list [font:img]\n /px cache get [font:img] <name> <url>\n /px cache del [font:img] <name>", true);
					}
				}
				else
				{
					Pixels.sendMsg(p, "§cYou do not have permission to use this command.", true);
				}

				return true;
			}
			else if (args[0].equalsIgnoreCase("pos"))
			{
				if (p == null)
				{
					Pixels.inst.getLogger().info("You must be a player to use this command. Sorry D:");

					return true;
				}

				if (Perm.POS.hasPermission(p))
				{
					// Any integer id is accepted and stored, but the builds above read only id 1.
					if (args.length == 2)
					{
						int i;

						try
						{
							i = Integer.parseInt(args[1]);
						}
						catch (NumberFormatException ex)
						{
							Pixels.sendMsg(p, "§cArgument \"" + args[1] + "\" is not a valid integer.", true);

							return true;
						}

						// The player's existing map is reused so other ids stay set; a new map is
						// created on first use.
						HashMap<Integer, Location> locs;

						if (Pixels.pos.containsKey(p.getUniqueId()))
						{
							locs = Pixels.pos.get(p.getUniqueId());
						}
						else
						{
							locs = new HashMap<>();
						}

						// Stores the player's own current location.
						locs.put(i, p.getLocation());

						Pixels.pos.put(p.getUniqueId(), locs);

						Pixels.sendMsg(p, "§eLocation " + args[1] + " has been set.", true);
					}
					else
					{
						Pixels.sendMsg(p, "§cCorrect usage: /px pos <id>", true);
					}
				}
				else
				{
					Pixels.sendMsg(p, "§cYou do not have permission to use this command.", true);
				}

				return true;
			}
			else if (args[0].equalsIgnoreCase("undo"))
			{
				if (p == null)
				{
					Pixels.inst.getLogger().info("You must be a player to use this command. Sorry D:");

					return true;
				}

				if (Perm.UNDO.hasPermission(p))
				{
					// his gets an empty list when a build starts and loses the entry below when an
					// undo begins, so a missing entry means there is nothing to undo.
					if (Pixels.his.containsKey(p.getUniqueId()))
					{
						if (Pixels.runningUndo.contains(p.getUniqueId()))
						{
							Pixels.sendMsg(p, "§cYou are already undoing a build.", true);
						}
						else if (Pixels.running.contains(p.getUniqueId()))
						{
							Pixels.sendMsg(p, "§cYou can not undo a build while a build is generating.", true);
						}
						else
						{
							Pixels.sendMsg(p, "§ePreparing to remove...", true);

							// The player is added before the thread starts, so a second undo or a
							// new build issued in the meantime is refused.
							Pixels.runningUndo.add(p.getUniqueId());

							new Thread()
							{
								public void run()
								{
									List<List<HisBlock>> bSep = new ArrayList<>();
									List<HisBlock> blist = new ArrayList<>();

									// Split the history into batches of 1000 blocks
									for (HisBlock b : Pixels.his.get(p.getUniqueId()))
									{
										blist.add(b);

										// For example, 2500 stored blocks give batches of 1000,
										// 1000 and 500; the last partial batch is added after the
										// loop.
										if (blist.size() == 1000)
										{
											bSep.add(blist);

											blist = new ArrayList<>();
										}
									}

									if (!blist.isEmpty())
									{
										bSep.add(blist);
									}

									// The history is dropped once batched, so a repeated undo
									// reports that there is nothing to undo.
									Pixels.his.remove(p.getUniqueId());

									Pixels.sendMsg(p, "§eRemoving...", true);

									// unPrint receives the batches in the order the blocks were
									// recorded.
									Pixels.unPrint(bSep.iterator(), p, p.getUniqueId());
								}
							}.start();
						}
					}
					else
					{
						Pixels.sendMsg(p, "§cThere is nothing to undo.", true);
					}
				}
				else
				{
					Pixels.sendMsg(p, "§cYou do not have permission to use this command.", true);
				}

				return true;
			}
			else if (args[0].equalsIgnoreCase("help"))
			{
				// Exactly one extra argument selects a page, while none or several show page 1.
				// Help.send rejects numbers outside its range.
				if (args.length == 2)
				{
					int i;

					try
					{
						i = Integer.parseInt(args[1]);
					}
					catch (NumberFormatException ex)
					{
						Pixels.sendMsg(p, "§cArgument \"" + args[1] + "\" must be a number.", true);

						return true;
					}

					Help.send(p, i);
				}
				else
				{
					Help.send(p, 1);
				}

				return true;
			}
			else
			{
				// false tells the caller the subcommand was not recognised.
				return false;
			}
		}
		else
		{
			Help.send(p, 1);

			return true;
		}
	}
}
