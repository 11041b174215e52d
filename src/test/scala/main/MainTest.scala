/*
 * Runs the whole program on example files and generated sentences and checks what it prints. Each
 * test starts main.Main in a child JVM whose working directory is stubs, so that ./acerules-rules,
 * ./acerules-verbalise and ../examples resolve from there. Standard output and standard error are
 * merged into one string that the assertions search. Test input is written to a temporary file
 * whose path is given last, after any options.
 */
package main

import java.io.File
import java.nio.file.Files

import org.junit.Test
import org.junit.Assert._

/** Runs the program as a user does, in a child JVM from stubs/, since Main ends some paths with sys.exit. */
class MainTest {

  private def run(args: String*): String = {
    // The child uses the same Java installation as the test run.
    val builder = new ProcessBuilder((Seq(System.getProperty("java.home") + "/bin/java", "main.Main") ++ args): _*)
    // Merging the streams lets the assertions see error text as well as normal output.
    builder.directory(new File("stubs")).redirectErrorStream(true)
    // The stand-ins' launchers take their classes from CLASSPATH too.
    builder.environment.put("CLASSPATH", System.getProperty("java.class.path"))
    val process = builder.start()
    // All output is read before waitFor, so a full pipe cannot stall the child.
    val out = scala.io.Source.fromInputStream(process.getInputStream).mkString
    // The exit status is ignored, and only the printed text is checked.
    process.waitFor()
    out
  }

  private def runOn(sentences: String, options: String*): String = {
    val input = File.createTempFile("input", ".txt")
    input.deleteOnExit()
    Files.write(input.toPath, sentences.getBytes)
    run(options :+ input.getAbsolutePath: _*)
  }

  private val purrs = "Tom is a cat. If X is a cat then it is usual that X purrs."

  @Test def answerText(): Unit = {
    val out = run("../examples/birds.txt")
    for (s <- Seq("Answer text 1", "Tweety is a bird.", "Tweety does not fly.", "Tux flies.")) assertTrue(out, out.contains(s))
    assertFalse(out, out.contains("Tweety flies.") || out.contains("Answer text 2"))
  }

  @Test def oneAnswerTextForEachAnswerSet(): Unit = {
    val out = runOn("Nixon is a quaker. Nixon is a republican. If X is a quaker then it is usual that X is a pacifist. " +
      "If X is a republican then it is usual that X is not a pacifist.")
    // The split gives two pieces only if the heading appears once, and != makes each piece hold
    // exactly one of the two opposite sentences.
    val texts = out.split("Answer text 2")
    assertEquals(out, 2, texts.size)
    assertTrue(out, texts.forall(t => t.contains("Nixon is a pacifist.") != t.contains("Nixon is not a pacifist.")))
  }

  @Test def unsatisfiable(): Unit = {
    val out = runOn("Tom is a cat. If X is a cat then X purrs. Tom does not purr.")
    assertTrue(out, out.contains("UNSATISFIABLE") && !out.contains("Answer text"))
  }

  @Test def debugTrace(): Unit = {
    val out = run("-d", "../examples/birds.txt")
    for (s <- Seq("dRules program", "Ace rules:", "dRules after simplification", "Clingo output", "Answer set 1:", "Answer text 1"))
      assertTrue(s + " in " + out, out.contains(s))
  }

  @Test def simplificationOnlyWithoutX(): Unit = {
    val simplified = runOn(purrs, "-d")
    // No head of the other polarity matches either defeasible rule, so simplify2 makes both strict
    // and drops their guards.
    assertTrue(simplified, simplified.contains("after simplification : \n\nh(object(tom,cat)).\nh(predicate(X,purr)) :- h(object(X,cat)).\n"))
    // With -x the rule keeps its guard, and Tom still purrs in the answer.
    val kept = runOn(purrs, "-x", "-d")
    assertFalse(kept, kept.contains("after simplification"))
    assertTrue(kept, kept.contains("not h(neg(predicate(X,purr)))") && kept.contains("Tom purrs."))
  }

  @Test def informationOptions(): Unit = {
    assertTrue(run("-h").startsWith("usage: dAceRules [options] inputfile"))
    assertTrue(run("-v").contains("version"))
    assertTrue(run("-authors").startsWith("By "))
  }

  @Test def usageForWrongArguments(): Unit = {
    assertTrue(run().startsWith("usage:"))
    // A file name followed by an option still prints usage.
    assertTrue(run("../examples/birds.txt", "-d").startsWith("usage:"))
  }

  @Test def missingInputFile(): Unit =
    assertTrue(run("nothing.txt").contains("Error: Input file does not exist"))

  @Test def unreadableSentence(): Unit = {
    val out = runOn("Tom is a cat. Tom sings loudly.")
    assertTrue(out, out.contains("Error when running acerules-rules") && out.contains("\"Tom sings loudly\""))
  }

  @Test def nestedUsual(): Unit =
    assertTrue(runOn("If X is a cat then it is usual that it is usual that X purrs.").contains("no nested ocurrence"))
}
