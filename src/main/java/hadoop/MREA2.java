package hadoop;

import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Job;
import org.apache.hadoop.mapreduce.Mapper;
import org.apache.hadoop.mapreduce.Reducer;
import org.apache.hadoop.mapreduce.lib.input.FileInputFormat;
import org.apache.hadoop.mapreduce.lib.output.FileOutputFormat;

public class MREA2 {

	// key every input line by its first token and pass the whole line on as the value
	public static class EMapper extends Mapper<LongWritable, Text, Text, Text> {

		@Override
		public void map(LongWritable key, Text value, Context context)
				throws IOException, InterruptedException {
			
			// A line with fewer than two tokens throws NoSuchElementException here or below.
			StringTokenizer str = new StringTokenizer(value.toString(), " ");
			String movieid = str.nextToken();
			StringBuilder out = new StringBuilder();
			out.append(str.nextToken()+" ");
			while (str.hasMoreTokens())
				out.append(str.nextToken() + " ");

			// return table
			context.write(new Text(movieid), value);
		}
	}

	public static class EReducerR extends Reducer<Text, Text, Text, Text> {
		@Override
		public void reduce(Text key, Iterable<Text> values, Context context)
				throws IOException, InterruptedException {
			
			ArrayList<ArrayList<Double>> ratingRows = new ArrayList<ArrayList<Double>>();
			ArrayList<String> userIds = new ArrayList<String>();
			for(Text val:values){
				System.out.println(key.toString() + " value: " + val.toString());
				StringTokenizer str = new StringTokenizer(val.toString(), " ");  //<movie><userid><ratings...>
				String moviename = str.nextToken();
				int cnt=0;
				String userid = str.nextToken();
				userIds.add(userid);//we add the ids of all users
				ArrayList<Double> ratings = new ArrayList<Double>();
				// Exactly five ratings are read after the user id; a line with fewer throws
				// NoSuchElementException and fails the task, and extra tokens are ignored.
				while(cnt!=5){
				ratings.add(Double.parseDouble(str.nextToken()));//we add the ratings into an arraylist
				cnt++;
				}
				System.out.println("cnt: " +cnt);
				ratingRows.add(ratings);//we add the ratings into a list of lists : Arraylist<Arraylist<ratingslist>>
		
	}	
			 // Pairwise comparison of every row with every other in the group, so work grows with
			 // the square of the number of lines sharing a first token. Rows with identical
			 // ratings never drop each other, so both are kept.
			 for(int i=0;i<ratingRows.size();i++){//hold the i iterations
				 int less,equal,greater; //values of every coordinate compared to every other userid
				 boolean flag=true;//flag to determine if userid is included in the skyline or not
				 for(int j=0;j<ratingRows.size();j++){ //hold the j iterations
					  less = 0;
					  equal = 0;
					  greater = 0;
					if(i!=j){//we skip the loop if j and i are the same as a userId is not compared to itself
					 for(int cnt=0;cnt<5;cnt++){ //check values for every coordinate	
						 if(ratingRows.get(i).get(cnt) < ratingRows.get(j).get(cnt)) 
							 less+=1;
						 if(ratingRows.get(i).get(cnt).doubleValue() == ratingRows.get(j).get(cnt).doubleValue()) 
							 equal+=1;
						 if(ratingRows.get(i).get(cnt) > ratingRows.get(j).get(cnt))
							 greater+=1;			 	 
					 } 
					 // Dominated when this row is nowhere greater and not equal in all five, i.e.
					 // every rating is less than or equal and at least one is strictly less; so
					 // lower values lose and the skyline keeps rows not beaten by any other.
					 // Example: (3,4,5,5,5) is dropped against (3,4,5,5,6).
					 if(greater==0 && equal!=5 ) {
						 flag =false; 
						break;// it means that the specific userid is dominated by at least one other userid 
					 	}
				  }
			  }
				if(flag){
					// The emitted record repeats the group key, then the user id, then the five
					// ratings, space-separated with a trailing space.
					String outputRecord=key.toString()+" "+userIds.get(i)+" ";
					for(int l=0;l<5;l++){
						outputRecord += String.valueOf(ratingRows.get(i).get(l)) + " ";
					}
					// return skyline candidates
					context.write(new Text("1"), new Text(outputRecord));
			    	}
				
				}
			  }		
	
}

	public static void main(String... args) throws IOException,
			InterruptedException, ClassNotFoundException {

		Configuration conf = new Configuration();
		Job job = Job.getInstance(conf, "MREA2");
		
		FileSystem fs= FileSystem.get(conf);
	    // The output directory is removed first because FileOutputFormat refuses to run when it
	    // already exists.
	    if(fs.exists(new Path(args[1]))){
	        fs.delete(new Path(args[1]), true);
	    }
		
		job.setJarByClass(MREA2.class);

		job.setMapperClass(EMapper.class);
		job.setReducerClass(EReducerR.class);
		
		job.setOutputKeyClass(Text.class);
		job.setOutputValueClass(Text.class);

		FileInputFormat.addInputPath(job, new Path(args[0]));
		FileOutputFormat.setOutputPath(job, new Path(args[1]));

		job.waitForCompletion(true);
	}

}
