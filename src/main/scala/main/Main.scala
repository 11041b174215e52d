/*
 * Command-line entry point for the whole pipeline. It reads leading options and requires exactly
 * one input file. The file goes to CnlParser, which returns Rules, and those rules are optionally
 * simplified. The Interpreter then computes answer sets, and the Verbaliser turns them into
 * numbered texts. If the interpreter reports no answer sets, "UNSATISFIABLE" is printed instead.
 * misc.Error raised at any stage ends the run with its message.
 */
package main

import java.nio.file.{Paths, Files}

import cnlParser._
import interpreter._
import verbaliser._
import util._

/** Implements the main connected functionalities, validates arguments and permits debugging.
  *
  */

object Main {

  def main (args: Array[String]): Unit = {
    try {

      // Reads the options; the remaining parameter is the input file.
      var params = args.toList

      // Set by the first parameter that is not a known option, which ends option reading.
      var done = false // have all parameters been read?
      var inputFileName: String = null
      var debugFlag = false
      var simpFlag = true

      // Options are recognised only before the input file. For "-d in.txt" the first pass sets
      // debugFlag, and "in.txt" then stops the loop.
      while (!done && !params.isEmpty) {
        params match {
          case "-d" :: tail =>
            debugFlag = true
            params = tail
          case "-authors" :: tail =>
            println("By Alex K. and Robin P.")
            println
            sys.exit(0)
          case "-x" :: tail =>
            simpFlag = false
            params = tail
          case "-v" :: tail =>
            println("dAceRules version 0.0.0")
            println
            sys.exit(0)
          case "-h" :: tail =>
            println("usage: dAceRules [options] inputfile")
            println("with options:")
            println(" -h              display this help")
            println(" -v              display version")
            println(" -d              print debug output")
            println(" -x              turn off simplification of defeasible rules")
            println
            sys.exit(0)
          // The parameter is left in params, so the match below can take it as the input file.
          case _ => done = true
        }
      }

      // Exactly one parameter must remain. For "in.txt -d", the "-d" is never read as an option,
      // two parameters remain, and usage is printed with exit status 0.
      params match {
        case inputFile :: Nil => inputFileName = inputFile
        case _ =>
          println("usage: dAceRules [options] inputfile")
          println("with options:")
          println(" -h              display this help")
          println(" -v              display version")
          println(" -d              print debug output")
          println(" -x              turn off simplification of defeasible rules")
          println
          sys.exit(0)
      }

      // Checked before any parsing, so a wrong path gives a plain error rather than a failure
      // inside the parsers or acerules-rules.
      if (!Files.exists(Paths.get(inputFileName))) throw misc.Error("\n Error: Input file does not exist \n")

      if (debugFlag) println("\n Initializing program \n")

      if (debugFlag) {
        println("\n dRules program: \n")
        val input = scala.io.Source.fromFile(inputFileName)
        for (line <- input.getLines())
          println(line)
        input.close()
      }

      // Parse with Ace Rules
      val cnlParser = new CnlParser
      if (cnlParser != null) {
        val result = cnlParser rules(inputFileName, debugFlag)

        if (debugFlag) {
          println("\n dRules before simplification : \n")
          println(result.mkDRulesString)
        }

        // Stays equal to the unsimplified rules when -x turned simplification off.
        var resultSimplified = result

        // Simplify defeasible rules
        if (simpFlag) {
          resultSimplified = result.simplify2
          if (debugFlag) {
            println("\n dRules after simplification : \n")
            println(resultSimplified.mkDRulesString)
          }
        }

        // Construct answer sets
        val interpreter = new Interpreter(resultSimplified)
        if (interpreter != null) {
          // The result is used as (found answer sets?, answer sets looked up by keys 1 to size).
          val resultInterpreter = interpreter interpret debugFlag
          if ((debugFlag) && (resultInterpreter._1)) {
            println("\n Parsed answer sets in Ace Rules format : \n")
            for (i <- 1 to resultInterpreter._2.size) {
              println("\n Answer set " + i + ":\n")
              println(resultInterpreter._2(i).mkAceRulesString)
              println("")
            }
          }

          // Output verbalisation
          if (resultInterpreter._1) {
            val verbaliser = new Verbaliser(resultInterpreter._2)
            if (verbaliser != null) {
              // Receives the input file name as well as the answer sets.
              val outVerbaliser = verbaliser verbalise(inputFileName, debugFlag)

              if (debugFlag) println("\nOutput verbalisation:  \n")
              println("")
              // Texts are looked up by keys 1 to size, the same numbering used for the answer
              // sets.
              for (i <- 1 to outVerbaliser.size) {
                println("\nAnswer text " + i + ":\n")
                println(outVerbaliser(i))
                println("")
              }
            } else
              throw misc.Error("\n Error when creating verbaliser \n")
          }
          else
            // Reached when the interpreter's first result is false; the verbaliser is then never
            // created.
            println("\n UNSATISFIABLE \n")
        }
        else
          throw misc.Error("\n Error when creating interpreter \n")
      }
      else
        throw misc.Error("\n Error when creating CNL parser \n")
    }
    catch {
      // sys.exit() with no argument ends the run with status 0 after printing the message.
      case util.misc.Error(m) => println(m); sys.exit()
      // This case does not call sys.exit, so main returns normally after printing the abort
      // notice.
      case e: java.lang.StackOverflowError =>
        println()
        println("Status: aborted (not enough ressources)") // indicate failure
        println("=======================================")
    }
  }
}
