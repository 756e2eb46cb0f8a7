/*
 * Runs MREA2 end to end: each test writes space-separated rows to a temporary input file, calls
 * main with input and output paths, and compares the lines of part-r-00000 as a sorted set.
 */
package hadoop;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MREA2Test {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	// run MREA2 as a user starts it and return the lines of its part file, sorted
	private TreeSet<String> run(String lines, File output) throws Exception {
		File input = tmp.newFile();
		Files.writeString(input.toPath(), lines);
		MREA2.main(input.getPath(), output.getPath());
		// The TreeSet makes the check ignore line order, and it would merge identical lines.
		return new TreeSet<String>(Files.readAllLines(output.toPath().resolve("part-r-00000")));
	}

	@Test
	public void writesTheSkylineOfEachGroup() throws Exception {
		TreeSet<String> out = run("m1 u1 3 4 5 5 5\n"
				+ "m1 u2 3 4 5 5 6\n"
				+ "m1 u3 5 1 1 1 1\n"
				+ "m2 u4 2 2 2 2 2\n"
				+ "m2 u5 2 2 2 2 2\n"
				+ "m3 u6 1 1 1 1 1\n", new File(tmp.getRoot(), "out"));
		// u1 is dropped because u2 is at least as high in every value and higher in the last. The
		// equal rows u4 and u5 both stay.
		assertEquals(new TreeSet<String>(Arrays.asList(
				"1\tm1 u2 3.0 4.0 5.0 5.0 6.0 ",
				"1\tm1 u3 5.0 1.0 1.0 1.0 1.0 ",
				"1\tm2 u4 2.0 2.0 2.0 2.0 2.0 ",
				"1\tm2 u5 2.0 2.0 2.0 2.0 2.0 ",
				"1\tm3 u6 1.0 1.0 1.0 1.0 1.0 ")), out);
	}

	@Test
	public void replacesAnExistingOutputFolder() throws Exception {
		// The same path serves both runs. The second run's output holds only its own row, with
		// nothing left from the first.
		File output = new File(tmp.getRoot(), "out");
		run("a u1 1 1 1 1 1\n", output);
		TreeSet<String> out = run("b u2 2 2 2 2 2\n", output);
		assertEquals(new TreeSet<String>(List.of("1\tb u2 2.0 2.0 2.0 2.0 2.0 ")), out);
	}
}
